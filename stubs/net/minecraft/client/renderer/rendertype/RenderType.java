// Stand-in for the host (Minecraft), not the real class: only what the mod, the example and the tests call.
package net.minecraft.client.renderer.rendertype;

public record RenderType(String name, RenderSetup setup) {
    public static RenderType create(String name, RenderSetup setup) { return new RenderType(name, setup); }
}
