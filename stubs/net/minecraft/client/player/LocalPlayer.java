// Stand-in for the host (Minecraft), not the real class: only what the mod, the example and the tests call.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(String name) { super(name); }
}
