// Stand-in for the host (Minecraft), not the real class: only what the mod, the example and the tests call.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final EntityType type;
    private final Component name;
    private final float width, height;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private Level level;
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot, xRot;
    private boolean invisible;

    /** typeId is the registry id, such as "minecraft:zombie". */
    public Entity(String typeId, String name, float width, float height) {
        String[] id = typeId.split(":");
        this.type = new EntityType(Identifier.fromNamespaceAndPath(id[0], id[1]));
        this.name = Component.literal(name);
        this.width = width;
        this.height = height;
    }

    public void setLevel(Level level) { this.level = level; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    /** Yaw 0 looks along +z, yaw 90 along -x; pitch 90 looks straight down. */
    public void setRot(float yRot, float xRot) { this.yRot = yRot; this.xRot = xRot; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    /**
     * Makes none of the game's checks before riding, and never removes the entity from a vehicle
     * it rode before.
     */
    public void startRiding(Entity vehicle) { this.vehicle = vehicle; vehicle.passengers.add(this); }
    /** Nameplates are not drawn by the stand-in. */
    public void setCustomNameVisible(boolean visible) {}

    public EntityType getType() { return type; }
    public Component getName() { return name; }
    public Level level() { return level; }
    public Vec3 position() { return position; }
    public float getBbHeight() { return height; }
    /**
     * Ignores partialTicks and returns the current rotation, unlike the game, which blends between
     * the previous and current rotation; getViewXRot does the same.
     */
    public float getViewYRot(float partialTicks) { return yRot; }
    public float getViewXRot(float partialTicks) { return xRot; }
    public boolean isInvisible() { return invisible; }
    public boolean isSpectator() { return false; }
    public boolean isPickable() { return false; }
    public float getPickRadius() { return 0.0F; }
    public List<Entity> getPassengers() { return passengers; }
    public Entity getRootVehicle() { return vehicle == null ? this : vehicle.getRootVehicle(); }
    public Attachments getAttachments() { return new Attachments(); }

    public Vec3 getEyePosition(float partialTicks) { return position.add(0, height * 0.85, 0); }

    public AABB getBoundingBox() {
        return new AABB(position.x - width / 2, position.y, position.z - width / 2, position.x + width / 2, position.y + height, position.z + width / 2);
    }

    public Vec3 getViewVector(float partialTicks) {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** Casts the eye ray against the level's blocks: the nearest block hit, or a miss at the ray's end. */
    public HitResult pick(double range, float partialTicks, boolean fluids) {
        // The fluids argument is ignored and each block is a full cube, unlike the game, which
        // clips against real block shapes and, if asked, fluids.
        Vec3 from = getEyePosition(partialTicks), view = getViewVector(partialTicks), to = from.add(view.x * range, view.y * range, view.z * range);
        Direction face = Direction.getApproximateNearest(-view.x, -view.y, -view.z);
        HitResult nearest = BlockHitResult.miss(to, face, BlockPos.containing(to));
        for (BlockPos pos : level.blocks()) {
            Optional<Vec3> hit = new AABB(pos.x(), pos.y(), pos.z(), pos.x() + 1, pos.y() + 1, pos.z() + 1).clip(from, to);
            if (hit.isPresent() && from.distanceToSqr(hit.get()) < from.distanceToSqr(nearest.getLocation()))
                nearest = new BlockHitResult(hit.get(), face, pos, false);
        }
        return nearest;
    }

    /** Attachment points: the name tag sits on top of the entity. */
    public class Attachments {
        public Vec3 getNullable(EntityAttachment attachment, int index, float yRot) { return new Vec3(0, height, 0); }
    }
}
