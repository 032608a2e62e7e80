// Stand-in for NeoForge's ScreenEvent; Render.Post follows the drawing of the open screen.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.bus.api.Event;

/**
 * No screen is held here; NeoForge's ScreenEvent gives each event's screen through getScreen.
 */
public abstract class ScreenEvent extends Event {
    public abstract static class Render extends ScreenEvent {
        private final GuiGraphics guiGraphics;

        protected Render(GuiGraphics guiGraphics) {
            this.guiGraphics = guiGraphics;
        }

        public GuiGraphics getGuiGraphics() {
            return guiGraphics;
        }

        public static class Post extends Render {
            public Post(GuiGraphics guiGraphics) {
                super(guiGraphics);
            }
        }
    }
}
