// Stand-in for Minecraft's PlayerFaceRenderer: draws the face part of a skin texture (nothing shows).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.PlayerSkin;

public final class PlayerFaceRenderer {
    private PlayerFaceRenderer() {
    }

    public static void draw(GuiGraphics g, PlayerSkin skin, int x, int y, int size) {
        g.blit(skin.texture(), x, y, 8.0F, 8.0F, size, size, 64, 64);
    }
}
