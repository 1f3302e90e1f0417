// Stand-in for the host (Minecraft), not the real class: only what the mod, the example and the tests call.
package net.minecraft.world.entity;

public class Mob extends LivingEntity {
    private boolean aggressive;

    public Mob(String typeId, String name, float width, float height, float maxHealth) { super(typeId, name, width, height, maxHealth); }

    public void setAggressive(boolean aggressive) { this.aggressive = aggressive; }
    public boolean isAggressive() { return aggressive; }
}
