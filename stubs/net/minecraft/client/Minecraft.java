// Stand-in for the host (Minecraft), not the real class: only what the mod, the example and the tests call.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Level level;
    public LocalPlayer player;
    public final Font font = new Font();
    private Entity cameraEntity;

    public static Minecraft getInstance() { return INSTANCE; }
    public Entity getCameraEntity() { return cameraEntity; }
    public void setCameraEntity(Entity entity) { cameraEntity = entity; }
    public DeltaTracker getDeltaTracker() { return new DeltaTracker(); }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return new EntityRenderDispatcher(); }

    public static class DeltaTracker {
        public float getGameTimeDeltaPartialTick(boolean runsNormally) { return 1.0F; }
    }

    /** The camera sits at the camera entity's eyes. */
    public class EntityRenderDispatcher {
        public double distanceToSqr(Entity entity) { return cameraEntity.getEyePosition(1.0F).distanceToSqr(entity.position()); }
    }
}
