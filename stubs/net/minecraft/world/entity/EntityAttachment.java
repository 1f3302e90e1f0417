// Stand-in for the host (Minecraft), not the real class: only what the mod, the example and the tests call.
package net.minecraft.world.entity;

public enum EntityAttachment { NAME_TAG }
