// Stand-in for the host (Minecraft), not the real class: only what the mod, the example and the tests call.
package com.mojang.renderpearl.api.pipeline;

import net.minecraft.resources.Identifier;

public record RenderPipeline(Identifier location, ColorTargetState colorTargetState, DepthStencilState depthStencilState) {

    public static Builder builder(RenderPipeline snippet) { return new Builder(snippet); }

    public static class Builder {
        private Identifier location;
        private ColorTargetState colorTargetState;
        private DepthStencilState depthStencilState;

        /**
         * This stub copies only the location, color target and depth state from the snippet, while
         * the real builder also carries shaders, vertex format and more.
         */
        Builder(RenderPipeline snippet) {
            location = snippet.location();
            colorTargetState = snippet.colorTargetState();
            depthStencilState = snippet.depthStencilState();
        }

        public Builder withLocation(Identifier location) { this.location = location; return this; }
        public Builder withColorTargetState(ColorTargetState state) { colorTargetState = state; return this; }
        public Builder withDepthStencilState(DepthStencilState state) { depthStencilState = state; return this; }
        public RenderPipeline build() { return new RenderPipeline(location, colorTargetState, depthStencilState); }
    }
}
