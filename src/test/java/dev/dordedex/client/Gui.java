package dev.dordedex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

/** Reads and clicks what the client draws, as a player sees it. */
final class Gui {
    private Gui() {
    }

    static GuiGraphics frame() {
        return Minecraft.getInstance().render(0, 0);
    }

    /** Clicks where the text (a button's label, a row's line) is drawn. */
    static void click(String text) {
        GuiGraphics.Text t = frame().texts().stream().filter(s -> s.text().equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError("Not shown: " + text));
        Minecraft.getInstance().mouseClick(t.x() + 1, t.y() + 1, false);
    }
}
