// Stand-in for the host (Minecraft), not the real class: only what the mod, the example and the tests call.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.LivingEntity;

public class ArmorStand extends LivingEntity {
    public ArmorStand() { super("minecraft:armor_stand", "Armor Stand", 0.5F, 1.975F, 20.0F); }
}
