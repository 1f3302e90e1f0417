// Stand-in for the host (NeoForge), not the real class: only what the mod, the example and the tests call.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.entity.Avatar;
import net.neoforged.bus.api.Event;

public abstract class RenderPlayerEvent extends Event {
    private final Avatar entity;

    protected RenderPlayerEvent(Avatar entity) { this.entity = entity; }

    public Avatar getEntity() { return entity; }

    /** An avatar is about to be drawn. */
    public static class Pre extends RenderPlayerEvent {
        public Pre(Avatar entity) { super(entity); }
    }
}
