// Stand-in for the host (NeoForge), not the real class: only what the mod, the example and the tests call.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** A first-person frame is about to draw the hand. */
public class RenderHandEvent extends Event {}
