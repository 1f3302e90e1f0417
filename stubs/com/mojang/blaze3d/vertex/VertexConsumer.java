// Stand-in for the host (Minecraft), not the real class: only what the mod, the example and the tests call.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    void addVertex(float x, float y, float z, int color, float u, float v, int overlay, int light, float nx, float ny, float nz);
}
