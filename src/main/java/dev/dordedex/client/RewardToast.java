/*
 * Toast telling the player how many rewards are waiting. It draws the vanilla advancement
 * background, an icon and two translated lines with the count, then hides after six seconds scaled
 * by the notification time setting.
 */
package dev.dordedex.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Client-local vanilla-toast notice that rewards are ready to collect. */
public class RewardToast implements Toast {
    private static final ResourceLocation BACKGROUND =
            ResourceLocation.withDefaultNamespace("toast/advancement");
    private static final long DISPLAY_MS = 6000L;

    private final int count;

    public RewardToast(int count) {
        this.count = count;
    }

    @Override
    public Toast.Visibility render(GuiGraphics g, ToastComponent toasts, long timeSinceLastVisible) {
        g.blitSprite(BACKGROUND, 0, 0, width(), height());
        BCGui.drop(g, 8, 8);
        Font font = toasts.getMinecraft().font;
        g.drawString(font, Component.translatable("dordedex.toast.rewards.title"), 30, 7, 0xFFFF5555, false);
        g.drawString(font, Component.translatable("dordedex.toast.rewards.body", count), 30, 18, 0xFFFFFFFF, false);
        // Example: with a multiplier of 1.5 the toast stays visible for 9000 ms before render
        // returns HIDE.
        return timeSinceLastVisible >= DISPLAY_MS * toasts.getNotificationDisplayTimeMultiplier()
                ? Toast.Visibility.HIDE : Toast.Visibility.SHOW;
    }
}
