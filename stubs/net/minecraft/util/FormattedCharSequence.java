// Stand-in for the host (Minecraft), not the real class: only what the mod, the example and the tests call.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public record FormattedCharSequence(String text, Style style) {
    public static FormattedCharSequence forward(String text, Style style) { return new FormattedCharSequence(text, style); }
}
