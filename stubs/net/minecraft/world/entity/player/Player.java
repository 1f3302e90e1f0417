// Stand-in for the host (Minecraft), not the real class: only what the mod, the example and the tests call.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Avatar;

public class Player extends Avatar {
    public Player(String name) { super("minecraft:player", name, 0.6F, 1.8F, 20.0F); }

    public double blockInteractionRange() { return 4.5; }
    public double entityInteractionRange() { return 3.0; }
}
