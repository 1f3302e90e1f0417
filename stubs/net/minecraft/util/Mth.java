// Stand-in for the host (Minecraft), not the real class: only what the mod, the example and the tests call.
package net.minecraft.util;

public class Mth {
    public static int ceil(float value) { return (int) Math.ceil(value); }
}
