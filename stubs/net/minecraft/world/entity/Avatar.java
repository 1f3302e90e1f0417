// Stand-in for the host (Minecraft), not the real class: only what the mod, the example and the tests call.
package net.minecraft.world.entity;

public abstract class Avatar extends LivingEntity {
    protected Avatar(String typeId, String name, float width, float height, float maxHealth) { super(typeId, name, width, height, maxHealth); }
}
