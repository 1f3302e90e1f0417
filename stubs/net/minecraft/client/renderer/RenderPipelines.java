// Stand-in for the host (Minecraft), not the real class: only what the mod, the example and the tests call.
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import net.minecraft.resources.Identifier;

public class RenderPipelines {
    public static final RenderPipeline ENERGY_SWIRL_SNIPPET = new RenderPipeline(Identifier.fromNamespaceAndPath("minecraft", "pipeline/energy_swirl"), null, null);
    public static final RenderPipeline OIT_ENTITY = new RenderPipeline(Identifier.fromNamespaceAndPath("minecraft", "pipeline/oit_entity"), null, null);

    public static RenderPipeline register(RenderPipeline pipeline) { return pipeline; }
}
