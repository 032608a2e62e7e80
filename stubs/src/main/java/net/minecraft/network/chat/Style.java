// Stand-in for Minecraft's Style: colour, bold and italic of a text component.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import org.jetbrains.annotations.Nullable;

/**
 * Bold and italic cannot be left unset here, unlike Minecraft's Style.
 */
public record Style(@Nullable Integer color, boolean bold, boolean italic) {
    public static final Style EMPTY = new Style(null, false, false);

    public Style withColor(int rgb) {
        return new Style(rgb, bold, italic);
    }

    public Style withColor(ChatFormatting formatting) {
        return withColor(formatting.getColor());
    }

    public Style withBold(boolean value) {
        return new Style(color, value, italic);
    }

    public Style withItalic(boolean value) {
        return new Style(color, bold, value);
    }
}
