// Stand-in for the host (Minecraft), not the real class: only what the mod, the example and the tests call.
package net.minecraft.client.renderer.rendertype;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import net.minecraft.resources.Identifier;

public record RenderSetup(RenderPipeline pipeline, Identifier texture, OutlineProperty outline) {

    public enum OutlineProperty { NONE, AFFECTS_OUTLINE }

    public static Builder builder(RenderPipeline pipeline) { return new Builder(pipeline); }

    public static class Builder {
        private final RenderPipeline pipeline;
        private Identifier texture;
        private OutlineProperty outline = OutlineProperty.NONE;

        Builder(RenderPipeline pipeline) { this.pipeline = pipeline; }

        public Builder setOitPipelines(RenderPipeline oit) { return this; }
        public Builder withTexture(String sampler, Identifier texture) { this.texture = texture; return this; }
        /**
         * In this stub useOverlay, affectsCrumbling and sortOnUpload only return the builder,
         * while the real builder records each as a setting.
         */
        public Builder useOverlay() { return this; }
        public Builder affectsCrumbling() { return this; }
        public Builder sortOnUpload() { return this; }
        public Builder setOutline(OutlineProperty outline) { this.outline = outline; return this; }
        public RenderSetup createRenderSetup() { return new RenderSetup(pipeline, texture, outline); }
    }
}
