// Stand-in for the host (Minecraft), not the real class: only what the mod, the example and the tests call.
package net.minecraft.network.chat;

public class Style {
    public static final Style EMPTY = new Style();
}
