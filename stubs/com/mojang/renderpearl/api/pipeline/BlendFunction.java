// Stand-in for the host (Minecraft), not the real class: only what the mod, the example and the tests call.
package com.mojang.renderpearl.api.pipeline;

public enum BlendFunction { TRANSLUCENT }
