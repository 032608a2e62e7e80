// Stand-in for Minecraft's ToastComponent: the toasts shown, stacked down the right edge; those
// that do not fit wait their turn, and a toast that answers HIDE is dropped.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class ToastComponent {
    private final Minecraft minecraft;
    private final List<Shown> shown = new ArrayList<>();

    public ToastComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void addToast(Toast toast) {
        shown.add(new Shown(toast));
    }

    public Minecraft getMinecraft() {
        return minecraft;
    }

    public double getNotificationDisplayTimeMultiplier() {
        return minecraft.options.notificationDisplayTime;
    }

    /** The toasts shown or waiting, oldest first. */
    public List<Toast> toasts() {
        return shown.stream().map(s -> s.toast).toList();
    }

    public void render(GuiGraphics g) {
        long now = System.nanoTime() / 1_000_000L;
        int y = 0;
        for (Iterator<Shown> it = shown.iterator(); it.hasNext(); ) {
            Shown s = it.next();
            // Toasts stack until one would run past the bottom here, while Minecraft limits them
            // to a fixed number of slots.
            if (y + s.toast.height() > g.guiHeight()) {
                break;
            }
            if (s.since < 0) {
                s.since = now;
            }
            g.pose().pushPose();
            g.pose().translate(g.guiWidth() - s.toast.width(), y, 800);
            Toast.Visibility visibility = s.toast.render(g, this, now - s.since);
            g.pose().popPose();
            if (visibility == Toast.Visibility.HIDE) {
                // Dropped at once, where Minecraft first slides the toast out.
                it.remove();
            } else {
                y += s.toast.height();
            }
        }
    }

    private static final class Shown {
        final Toast toast;
        long since = -1;

        Shown(Toast toast) {
            this.toast = toast;
        }
    }
}
