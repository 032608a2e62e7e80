// Stand-in for Minecraft's EditBox: a one-line text field that takes typed characters and
// backspace while focused; the cursor always sits at the end.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    @Nullable
    private Component hint;
    @Nullable
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            changed(value.substring(0, maxLength));
        }
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    private void changed(String text) {
        value = text;
        if (responder != null) {
            responder.accept(text);
        }
    }

    /** Visible, focused and editable (a box is always editable here). */
    public boolean canConsumeInput() {
        return visible && isFocused();
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        // This stub accepts the section sign, which Minecraft's allowed-chat-character check
        // rejects.
        if (!canConsumeInput() || c < 32 || c == 127) {
            return false;
        }
        if (value.length() < maxLength) {
            changed(value + c);
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only backspace is handled; Minecraft's EditBox also handles delete, arrows, home, end
        // and clipboard keys.
        if (!canConsumeInput() || keyCode != InputConstants.KEY_BACKSPACE) {
            return false;
        }
        if (!value.isEmpty()) {
            changed(value.substring(0, value.length() - 1));
        }
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        int textY = getY() + (height - 8) / 2;
        if (value.isEmpty() && hint != null) {
            g.drawString(font, hint, getX() + 4, textY, 0xFF808080, false);
        } else {
            g.drawString(font, value, getX() + 4, textY, 0xFFE0E0E0, true);
        }
    }
}
