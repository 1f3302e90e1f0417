// Stand-in for the host (Minecraft), not the real class: only what the mod, the example and the tests call.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

/** Records what is submitted instead of drawing it. */
public class SubmitNodeCollector {
    public final List<Text> texts = new ArrayList<>();
    public final List<Quad> quads = new ArrayList<>();

    /** A vertex: position after the pose, then u and v. */
    public record Vertex(float x, float y, float z, float u, float v) {}
    public record Text(String string, float x, float y, int color, Matrix4f pose) {}
    public record Quad(Identifier texture, Matrix4f pose, List<Vertex> vertices) {}

    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }

    public SubmitNodeCollector order(int order) { return this; }

    public void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean shadow,
                           Font.DisplayMode mode, int light, int color, int backgroundColor, int outlineColor) {
        texts.add(new Text(text.text(), x, y, color, new Matrix4f(poseStack.last().pose())));
    }

    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        List<Vertex> vertices = new ArrayList<>();
        renderer.render(poseStack.last(), (x, y, z, color, u, v, overlay, light, nx, ny, nz) -> vertices.add(new Vertex(x, y, z, u, v)));
        quads.add(new Quad(renderType.setup().texture(), new Matrix4f(poseStack.last().pose()), vertices));
    }
}
