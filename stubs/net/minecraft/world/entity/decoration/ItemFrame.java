// Stand-in for the host (Minecraft), not the real class: only what the mod, the example and the tests call.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.Entity;

public class ItemFrame extends Entity {
    public ItemFrame() { super("minecraft:item_frame", "Item Frame", 0.75F, 0.75F); }
}
