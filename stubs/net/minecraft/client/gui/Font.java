// Stand-in for the host (Minecraft), not the real class: only what the mod, the example and the tests call.
package net.minecraft.client.gui;

/** Every character advances a fixed 6 units. */
public class Font {
    public enum DisplayMode { NORMAL }

    public int width(String text) { return text.length() * 6; }
}
