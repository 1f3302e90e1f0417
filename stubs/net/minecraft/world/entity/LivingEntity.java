// Stand-in for the host (Minecraft), not the real class: only what the mod, the example and the tests call.
package net.minecraft.world.entity;

public class LivingEntity extends Entity {
    private final float maxHealth;
    private float health;

    public LivingEntity(String typeId, String name, float width, float height, float maxHealth) {
        super(typeId, name, width, height);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    public void setHealth(float health) { this.health = health; }
    public float getHealth() { return health; }
    public float getMaxHealth() { return maxHealth; }

    @Override
    public boolean isPickable() { return true; }
}
