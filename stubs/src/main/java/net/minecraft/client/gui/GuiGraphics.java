// Stand-in for Minecraft's GuiGraphics: one frame's drawing. Shapes and textures draw nothing;
// each string and item drawn is recorded at its on-screen position (after the pose transform).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

public class GuiGraphics {
    private final int guiWidth;
    private final int guiHeight;
    private final PoseStack pose = new PoseStack();
    private final List<Text> texts = new ArrayList<>();
    private final List<Item> items = new ArrayList<>();

    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public record Text(String text, int x, int y) {
    }

    public record Item(ItemStack stack, int x, int y) {
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public PoseStack pose() {
        return pose;
    }

    /** The strings drawn, in drawing order. */
    public List<Text> texts() {
        return texts;
    }

    /** The item stacks drawn, in drawing order. */
    public List<Item> items() {
        return items;
    }

    /** Whether any string drawn contains the text. */
    public boolean shows(String text) {
        return texts.stream().anyMatch(t -> t.text().contains(text));
    }

    private Vector3f onScreen(int x, int y) {
        return pose.last().pose().transformPosition(x, y, 0, new Vector3f());
    }

    private void text(String text, int x, int y) {
        Vector3f at = onScreen(x, y);
        texts.add(new Text(text, Math.round(at.x), Math.round(at.y)));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        text(text, x, y);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            Vector3f at = onScreen(x, y);
            items.add(new Item(stack, Math.round(at.x), Math.round(at.y)));
        }
    }

    /** The stack size, bottom right of the slot, when more than one. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        // Only the count is recorded here; Minecraft also draws durability bars and cooldowns.
        if (!stack.isEmpty() && stack.getCount() > 1) {
            String count = String.valueOf(stack.getCount());
            text(count, x + 17 - font.width(count), y + 9);
        }
    }

    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            renderComponentTooltip(font, List.of(stack.getHoverName()), x, y);
        }
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        for (int i = 0; i < lines.size(); i++) {
            text(lines.get(i).getString(), x + 12, y - 12 + i * (font.lineHeight + 1) + (i > 0 ? 2 : 0));
        }
    }

    /**
     * Draws nothing in this stub; Minecraft's GuiGraphics fills the rectangle with the colour.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    /**
     * Draws nothing here, unlike Minecraft, which fills the rectangle with a vertical gradient
     * between the two colours.
     */
    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
    }

    /**
     * Draws nothing, and blitSprite below likewise; Minecraft draws the texture region or sprite.
     */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
    }
}
