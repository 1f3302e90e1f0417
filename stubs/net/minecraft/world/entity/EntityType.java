// Stand-in for the host (Minecraft), not the real class: only what the mod, the example and the tests call.
package net.minecraft.world.entity;

import net.minecraft.resources.Identifier;

public record EntityType(Identifier id) {
    public Reference builtInRegistryHolder() { return new Reference(new Key(id)); }

    public record Reference(Key key) {}
    public record Key(Identifier identifier) {}
}
