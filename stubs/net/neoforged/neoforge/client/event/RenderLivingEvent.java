// Stand-in for the host (NeoForge), not the real class: only what the mod, the example and the tests call.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

public abstract class RenderLivingEvent extends Event {
    private final LivingEntity entity;
    private final PoseStack poseStack;
    private final SubmitNodeCollector collector;
    private final CameraRenderState cameraState;

    protected RenderLivingEvent(LivingEntity entity, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraState) {
        this.entity = entity;
        this.poseStack = poseStack;
        this.collector = collector;
        this.cameraState = cameraState;
    }

    public LivingEntity getEntity() { return entity; }
    public PoseStack getPoseStack() { return poseStack; }
    public SubmitNodeCollector getSubmitNodeCollector() { return collector; }
    public CameraRenderState getCameraRenderState() { return cameraState; }

    /** A living entity was drawn; the pose stack stands at its position, relative to the camera. */
    public static class Post extends RenderLivingEvent {
        public Post(LivingEntity entity, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraState) {
            super(entity, poseStack, collector, cameraState);
        }
    }
}
