/*
 * Sets up a small level with a camera player, a block, a damaged zombie, a skeleton, an armor
 * stand and a second player. It then constructs the mod and renders one frame. Each living
 * entity's recorded quads and texts are printed. renderFrame posts the render events in the game's
 * order, giving every drawn entity its own camera-relative PoseStack and SubmitNodeCollector, and
 * rect undoes a quad's pose to recover the mod's drawing units. Level, player and camera live on
 * the Minecraft singleton, so they must be set before the mod draws anything.
 */
package example;

import com.mojang.blaze3d.vertex.PoseStack;
import drarivio.mobhealthbar.MobHealthBar;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Plays the host: sets up a small level, loads the mod as the loader does, renders one frame and prints what the
 * renderer received. Run with the argument "third" for a third-person frame.
 */
public class Example {

    public static void main(String[] args) {
        // The singleton is shared with the mod; the fields set here are what its listeners read.
        Minecraft mc = Minecraft.getInstance();
        mc.level = new Level();
        mc.player = new LocalPlayer("Steve");
        // With Steve as camera, renderFrame takes the eye position from him and skips him in first
        // person.
        mc.setCameraEntity(mc.player);
        mc.level.addFreshEntity(mc.player);
        mc.level.setBlock(new BlockPos(3, 1, 4));
        Mob zombie = place(new Mob("minecraft:zombie", "Zombie", 0.6F, 1.95F, 20.0F), 0, 8);
        // Setting 13 of 20 leaves the zombie damaged, so its bar is only partly filled.
        zombie.setHealth(13.0F);
        place(new Mob("minecraft:skeleton", "Skeleton", 0.6F, 1.99F, 20.0F), -6, 10);
        place(new ArmorStand(), 4, 6);
        place(new Player("Alex"), 6, 12);

        // Construction loads the settings and registers the listeners; the event bus keeps the
        // instance. This must come before renderFrame, or no listener runs and every entity prints
        // "nothing drawn".
        new MobHealthBar();

        // Only a first argument of exactly "third" selects third person; no argument or any other
        // gives first person.
        for (Map.Entry<LivingEntity, SubmitNodeCollector> drawn : renderFrame(args.length > 0 && args[0].equals("third")).entrySet()) {
            LivingEntity entity = drawn.getKey();
            System.out.println(entity.getName().getString() + " (" + entity.getType().id() + ", " + entity.getHealth() + "/" + entity.getMaxHealth() + " at " + entity.position() + ")");
            for (SubmitNodeCollector.Quad quad : drawn.getValue().quads) {
                // The rect values are in the units the mod drew in, not world units.
                int[] r = rect(quad);
                System.out.printf("  quad %s x=%d y=%d u=%d v=%d w=%d h=%d%n", quad.texture(), r[0], r[1], r[2], r[3], r[4], r[5]);
            }
            for (SubmitNodeCollector.Text text : drawn.getValue().texts)
                System.out.printf("  text \"%s\" x=%.0f y=%.0f%n", text.string(), text.x(), text.y());
            if (drawn.getValue().quads.isEmpty() && drawn.getValue().texts.isEmpty()) System.out.println("  nothing drawn");
        }
    }

    private static <T extends Entity> T place(T entity, double x, double z) {
        entity.setPos(x, 0, z);
        Minecraft.getInstance().level.addFreshEntity(entity);
        return entity;
    }

    /**
     * One frame as the game draws it: the hand in first person, then each living entity but the camera (the camera
     * too in third person), avatars announced first. Gives what each entity's draw received.
     */
    public static Map<LivingEntity, SubmitNodeCollector> renderFrame(boolean thirdPerson) {
        Minecraft mc = Minecraft.getInstance();
        Entity camera = mc.getCameraEntity();
        // All positions are taken relative to this eye, so the camera sits at the origin of each
        // pose.
        Vec3 eye = camera.getEyePosition(1.0F);
        CameraRenderState cameraState = new CameraRenderState();
        // Yaw becomes 180 minus the view yaw about Y, then the negated pitch about X, with no
        // roll; a view yaw of 0 gives a turn of pi radians.
        cameraState.orientation = new Quaternionf().rotationYXZ((float) Math.toRadians(180 - camera.getViewYRot(1.0F)), (float) Math.toRadians(-camera.getViewXRot(1.0F)), 0);
        // The hand event fires once, before any entity, and only in first person.
        if (!thirdPerson) NeoForge.EVENT_BUS.post(new RenderHandEvent());
        Map<LivingEntity, SubmitNodeCollector> frame = new LinkedHashMap<>();
        for (Entity entity : mc.level.entitiesForRendering()) {
            // Non-living entities are never drawn; the camera entity is skipped only in first
            // person.
            if (!(entity instanceof LivingEntity living) || (entity == camera && !thirdPerson)) continue;
            // An avatar's Pre is posted just before its own Post, so a listener sees it first.
            if (entity instanceof Avatar avatar) NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(avatar));
            PoseStack poseStack = new PoseStack();
            // With the eye at (0, e, 0) and a zombie at (0, 0, 8), the translation is (0, -e, 8).
            poseStack.translate(entity.position().x - eye.x, entity.position().y - eye.y, entity.position().z - eye.z);
            // A new collector for each entity keeps one entity's submissions apart from the next
            // one's.
            SubmitNodeCollector collector = new SubmitNodeCollector();
            NeoForge.EVENT_BUS.post(new RenderLivingEvent.Post(living, poseStack, collector, cameraState));
            frame.put(living, collector);
        }
        return frame;
    }

    /** A quad in the units that the mod drew it in: x, y, u, v, width, height, on a 256 x 256 sheet. */
    public static int[] rect(SubmitNodeCollector.Quad quad) {
        // Inverting the pose stored with the quad maps its transformed vertices back to pose-local
        // units.
        Matrix4f inverse = quad.pose().invert(new Matrix4f());
        // Vertex 1 gives the origin and texture coordinates, and vertex 3 is the opposite corner.
        // Width and height are their difference, so the order the vertices were emitted in
        // matters.
        SubmitNodeCollector.Vertex first = quad.vertices().get(1), last = quad.vertices().get(3);
        Vector3f a = inverse.transformPosition(first.x(), first.y(), first.z(), new Vector3f());
        Vector3f b = inverse.transformPosition(last.x(), last.y(), last.z(), new Vector3f());
        // u and v are scaled back to pixels on the 256 sheet; 81/256 gives 81. Rounding absorbs
        // float error from the inversion.
        return new int[] {Math.round(a.x), Math.round(a.y), Math.round(first.u() * 256), Math.round(first.v() * 256), Math.round(b.x - a.x), Math.round(b.y - a.y)};
    }
}
