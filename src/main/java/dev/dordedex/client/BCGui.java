/*
 * Static drawing helpers shared by the mod's screens, plus two Button subclasses that draw
 * themselves with the same palette instead of the vanilla look. Every helper paints through a
 * GuiGraphics the caller passes in, and colors are ARGB ints with alpha in the top byte. panel
 * builds on parchment, and the buttons reuse parchment, drop and the wood colors. Helpers that
 * translate, scale or rotate push and pop the pose stack, so the caller's transform is the same
 * afterwards. The class keeps no mutable state, so later fills simply cover earlier ones in call
 * order.
 */
package dev.dordedex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.dordedex.DordeDex;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Shared chrome: the "ink & parchment" look of the wanted board. */
final class BCGui {
    /**
     * parchment's blit passes a 256x256 texture size and drop's passes 16x16, so these images are
     * sampled at those sizes.
     */
    static final ResourceLocation PARCHMENT = ResourceLocation.fromNamespaceAndPath(DordeDex.MODID, "textures/gui/parchment.png");
    static final ResourceLocation DROP = ResourceLocation.fromNamespaceAndPath(DordeDex.MODID, "textures/gui/blood_drop.png");

    // palette
    static final int INK = 0xFF3B2412;
    static final int INK_LIGHT = 0xFF6B4A2A;
    static final int BLOOD = 0xFF8E0E0E;
    static final int BLOOD_BRIGHT = 0xFFC01818;
    static final int AMBER = 0xFF7A4A00;
    static final int SUCCESS = 0xFF2E6B1E;
    /**
     * The wood shades are private: panel uses all three, while face and BloodButton use only
     * WOOD_DARK.
     */
    private static final int WOOD_DARK = 0xFF2A180B;
    private static final int WOOD = 0xFF5A3A1E;
    private static final int WOOD_LIGHT = 0xFF7A5430;

    /**
     * Static-only holder; never instantiated.
     */
    private BCGui() {}

    /** A parchment card on a dark wood backing: drop shadow, nail marks in the corners. */
    static void panel(GuiGraphics g, int x, int y, int w, int h) {
        // The shadow sits 3px right and down at 0x66 alpha, about 40% black, and is drawn first,
        // so the card covers it except for an L-shaped strip.
        g.fill(x + 3, y + 3, x + w + 3, y + h + 3, 0x66000000); // shadow
        g.fill(x, y, x + w, y + h, WOOD_DARK);
        // This leaves a 1px dark edge from the previous fill; the gradient runs light at the top
        // to darker at the bottom.
        g.fillGradient(x + 1, y + 1, x + w - 1, y + h - 1, WOOD_LIGHT, WOOD); // wood grain top→bottom
        // The wood band is 3px wide, then this 1px dark line, then parchment from 5px in, so a
        // 100x80 panel gets a 90x70 parchment area.
        g.fill(x + 4, y + 4, x + w - 4, y + h - 4, WOOD_DARK);
        // With w or h at 10 or less the inner size is zero or negative and parchment's loops draw
        // nothing.
        parchment(g, x + 5, y + 5, w - 10, h - 10);

        int ix = x + 5;
        int iy = y + 5;
        int iw = w - 10;
        int ih = h - 10;
        // Aged-edge vignette: darken the parchment toward the rim.
        g.fillGradient(ix, iy, ix + iw, iy + 8, 0x70402010, 0x0040_2010);
        // The bottom band's colors are reversed so it is darkest at the bottom edge, mirroring the
        // top band.
        g.fillGradient(ix, iy + ih - 8, ix + iw, iy + ih, 0x0040_2010, 0x70402010);
        for (int i = 0; i < 6; i++) {
            // Alpha steps 96, 80, 64, 48, 32, 16 for i = 0..5, so the outermost column is darkest.
            int alpha = (96 - i * 16) << 24;
            // Column i from the left, paired with its mirror column i from the right on the next
            // line.
            g.fill(ix + i, iy, ix + i + 1, iy + ih, alpha | 0x00_4020_10);
            g.fill(ix + iw - i - 1, iy, ix + iw - i, iy + ih, alpha | 0x00_4020_10);
        }
        // Nails in the corners.
        for (int[] c : new int[][]{{x + 2, y + 2}, {x + w - 4, y + 2}, {x + 2, y + h - 4}, {x + w - 4, y + h - 4}}) {
            // 2x2 light squares 2px in from each outer corner, inside the 3px wood band.
            g.fill(c[0], c[1], c[0] + 2, c[1] + 2, 0xFFB8B0A0);
        }
    }

    /** Tiles the 256px parchment texture across a region. */
    static void parchment(GuiGraphics g, int x, int y, int w, int h) {
        // Steps in 256px tiles; the last tile in each direction is cut by Math.min, so w = 300
        // gives one 256px tile and one 44px tile.
        for (int ty = 0; ty < h; ty += 256) {
            for (int tx = 0; tx < w; tx += 256) {
                // tx and ty are always multiples of 256, so the source offset is always 0 and each
                // tile starts at the texture's top-left.
                g.blit(PARCHMENT, x + tx, y + ty, tx % 256, ty % 256, Math.min(256, w - tx), Math.min(256, h - ty), 256, 256);
            }
        }
    }

    /** A recessed bordered field. */
    static void inset(GuiGraphics g, int x, int y, int w, int h, boolean focused) {
        // Focused fields get translucent blood red (0x40 alpha) and an opaque BLOOD outline;
        // unfocused ones get faint ink.
        g.fill(x, y, x + w, y + h, focused ? 0x408E0E0E : 0x203B2412);
        g.renderOutline(x, y, w, h, focused ? BLOOD : 0x803B2412);
    }

    /** An item slot, with a blood accent when it's the important one. */
    static void slot(GuiGraphics g, int x, int y, boolean accent) {
        // The three fills make a bevel: the first leaves a dark top row and left column, the
        // second a light bottom row and right column, and the third fills the 16x16 interior that
        // starts 1px in.
        g.fill(x, y, x + 18, y + 18, accent ? BLOOD : 0xFF4A3A28);
        g.fill(x + 1, y + 1, x + 18, y + 18, accent ? 0xFFE08080 : 0xFFE8D8B4);
        g.fill(x + 1, y + 1, x + 17, y + 17, 0xFF8B7355);
    }

    /** A centered section divider with a blood drop mark. */
    static void divider(GuiGraphics g, int x1, int x2, int y) {
        // Each line stops 10px short of mid, leaving a 20px gap for the 16px drop drawn at
        // mid-8..mid+8 and centered vertically on y.
        int mid = (x1 + x2) / 2;
        g.fill(x1, y, mid - 10, y + 1, 0xA03B2412);
        g.fill(mid + 10, y, x2, y + 1, 0xA03B2412);
        g.blit(DROP, mid - 8, y - 8, 0, 0, 16, 16, 16, 16);
    }

    /** A faint horizontal rule. */
    static void rule(GuiGraphics g, int x1, int x2, int y) {
        g.fill(x1, y, x2, y + 1, 0xA03B2412);
        g.fill(x1 + 1, y + 1, x2 + 1, y + 2, 0x30FFFFFF);
    }

    /** A small blood drop icon. */
    static void drop(GuiGraphics g, int x, int y) {
        g.blit(DROP, x, y, 0, 0, 16, 16, 16, 16);
    }

    /** Drop-shadowed centered title. */
    static void title(GuiGraphics g, Font font, Component text, int cx, int y, float scale) {
        // The pose is translated before scaling, so the text scales about (cx, y): it stays
        // centered on cx and grows downward from y.
        g.pose().pushPose();
        g.pose().translate(cx, y, 0);
        g.pose().scale(scale, scale, 1);
        int w = font.width(text);
        // The shadow is offset 1 unit in scaled space, so at scale 2 it lands 2px off.
        g.drawString(font, text, -w / 2 + 1, 1, 0x60200000, false);
        g.drawString(font, text, -w / 2, 0, BLOOD, false);
        g.pose().popPose();
    }

    static void centered(GuiGraphics g, Font font, Component text, int cx, int y, int color) {
        g.drawString(font, text, cx - font.width(text) / 2, y, color, false);
    }

    /** A tilted ink stamp with a double border, centered on the given point. */
    static void stamp(GuiGraphics g, Font font, Component text, int cx, int cy, int color) {
        PoseStack pose = g.pose();
        pose.pushPose();
        // Translating to z 200 lifts the stamp above GUI drawn at lower depth, and the -12°
        // rotation turns it about its own center.
        pose.translate(cx, cy, 200);
        pose.mulPose(Axis.ZP.rotationDegrees(-12));
        int w = font.width(text);
        // Only the RGB of color is kept: borders get alpha 0xB0 and text 0xC0, whatever alpha was
        // passed.
        int border = (color & 0x00FFFFFF) | 0xB0000000;
        // The two outlines are 1px apart around a box from y -6 to 7, and the text at y -3 sits
        // roughly in the middle.
        g.renderOutline(-w / 2 - 4, -6, w + 8, 13, border);
        g.renderOutline(-w / 2 - 3, -5, w + 6, 11, border);
        g.drawString(font, text, -w / 2, -3, (color & 0x00FFFFFF) | 0xC0000000, false);
        pose.popPose();
    }

    /** A player's face, resolved from the client's player-info map (DefaultPlayerSkin fallback), in a wood frame. */
    static void face(GuiGraphics g, UUID player, int x, int y, int size) {
        Minecraft mc = Minecraft.getInstance();
        ClientPacketListener connection = mc.getConnection();
        // With no connection, or no entry for this UUID, info is null and the default skin chosen
        // from the UUID is used.
        PlayerInfo info = connection != null ? connection.getPlayerInfo(player) : null;
        PlayerSkin skin = info != null ? info.getSkin() : DefaultPlayerSkin.get(player);
        // A 1px WOOD_DARK frame around the face square.
        g.fill(x - 1, y - 1, x + size + 1, y + size + 1, WOOD_DARK);
        PlayerFaceRenderer.draw(g, skin, x, y, size);
    }

    /** A slim scrollbar (only drawn when the content overflows the viewport). */
    static void scrollbar(GuiGraphics g, int x, int y, int h, int total, int visible, int first) {
        // Nothing is drawn, not even the track, when all rows fit.
        if (total <= visible) {
            return;
        }
        g.fill(x, y, x + 4, y + h, 0x403B2412);
        // The thumb is proportional to the visible share with a 12px floor: h = 100, total = 40,
        // visible = 10 gives 25.
        int thumb = Math.max(12, h * visible / total);
        // The thumb's top moves over h - thumb as first goes from 0 to total - visible; in the
        // example, first = 30 gives top = y + 75.
        int top = y + (h - thumb) * first / Math.max(1, total - visible);
        g.fill(x, top, x + 4, top + thumb, INK_LIGHT);
        // The highlight is 1px narrower and shorter than the thumb, leaving an INK_LIGHT edge on
        // its right and bottom.
        g.fill(x, top, x + 3, top + thumb - 1, 0xFF8B6A3E);
    }

    /** A wood-toned button — BLOOD-tinted for the primary action, dark wood for the rest. */
    static class BloodButton extends Button {
        /**
         * Chooses the red palette over dark wood when active.
         */
        private final boolean primary;

        BloodButton(int x, int y, int w, int h, Component message, OnPress onPress, boolean primary) {
            super(x, y, w, h, message, onPress, DEFAULT_NARRATION);
            this.primary = primary;
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            int x = getX();
            int y = getY();
            int w = getWidth();
            int h = getHeight();
            int top;
            int bottom;
            int text;
            // An inactive button gets the grey-brown look whether or not it is primary, and hover
            // is ignored.
            if (!this.active) {
                top = 0xFF8A7A62;
                bottom = 0xFF6E604C;
                text = 0xFFC8B898;
            } else if (this.primary) {
                top = this.isHoveredOrFocused() ? 0xFFC42424 : 0xFFA01818;
                bottom = this.isHoveredOrFocused() ? BLOOD : 0xFF6A0808;
                text = 0xFFF4E6C8;
            } else {
                top = this.isHoveredOrFocused() ? 0xFF8A6034 : 0xFF6E4A26;
                bottom = this.isHoveredOrFocused() ? 0xFF5E3C1C : 0xFF4A2E14;
                text = 0xFFF4E6C8;
            }
            g.fill(x, y, x + w, y + h, WOOD_DARK);
            g.fillGradient(x + 1, y + 1, x + w - 1, y + h - 1, top, bottom);
            // A faint 1px highlight along the top inside the border.
            g.fill(x + 1, y + 1, x + w - 1, y + 2, 0x30FFFFFF);
            Font font = Minecraft.getInstance().font;
            Component msg = this.getMessage();
            // Centering assumes 8px-tall glyphs; the text shadow is drawn only while active.
            g.drawString(font, msg, x + (w - font.width(msg)) / 2, y + (h - 8) / 2, text, this.active);
        }
    }

    /** A raised tab label — dark ink on unselected tabs, blood-red on the selected one, with a pulsing
     * blood drop over a tab that needs attention. */
    static class TabButton extends Button {
        /**
         * Both flags are plain package fields the owning screen sets directly; renderWidget reads
         * them every frame.
         */
        boolean selected;
        boolean attention;

        TabButton(int x, int y, int w, int h, Component message, OnPress onPress) {
            super(x, y, w, h, message, onPress, DEFAULT_NARRATION);
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            int x = getX();
            int y = getY();
            int w = getWidth();
            int h = getHeight();
            g.fill(x, y, x + w, y + h, INK);
            if (this.selected) {
                // The selected tab's parchment runs down to its bottom edge, so it has no ink line
                // there, and gets a 2px BLOOD band across the top.
                parchment(g, x + 1, y + 1, w - 2, h - 1);
                g.fill(x + 1, y + 1, x + w - 1, y + 3, BLOOD);
            } else {
                g.fillGradient(x + 1, y + 1, x + w - 1, y + h - 1,
                        this.isHoveredOrFocused() ? 0xFFB09870 : 0xFF9C8460, 0xFF7E6846);
            }
            Font font = Minecraft.getInstance().font;
            Component msg = this.getMessage();
            // Label is 1px lower than centered, and blood-red when selected.
            g.drawString(font, msg, x + (w - font.width(msg)) / 2, y + (h - 8) / 2 + 1,
                    this.selected ? BLOOD : INK, false);
            if (this.attention) {
                // Runs off the wall clock, not game ticks: pulse swings 0..1 over about 1.13s
                // (2π·180ms), so the drop scales between 0.75 and 0.95.
                float pulse = (float) (0.5 + 0.5 * Math.sin(System.currentTimeMillis() / 180.0));
                g.pose().pushPose();
                // Anchored 9px in from the top-right corner and 5px above the tab, so the drop
                // overhangs its top edge.
                g.pose().translate(x + w - 9, y - 5, 0);
                float scale = 0.75f + 0.2f * pulse;
                g.pose().scale(scale, scale, 1);
                drop(g, -8, -2);
                g.pose().popPose();
            }
        }
    }
}
