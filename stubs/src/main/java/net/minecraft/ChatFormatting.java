// Stand-in for Minecraft's ChatFormatting: the chat colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    DARK_RED(0xAA0000), RED(0xFF5555), GOLD(0xFFAA00), GRAY(0xAAAAAA), DARK_GRAY(0x555555);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public Integer getColor() {
        return color;
    }
}
