/*
 * Shows one bounty alert at a time from static state. trigger stores the payload, restarts the
 * clock and plays the opening sounds. tick advances the age once per client tick, clears the alert
 * when it expires and schedules speeding heartbeat sounds. render only reads that state and draws
 * a red tint, a pulsing vignette, a shaking title, a sponsor or login line and up to nine reward
 * stacks, all timed from age plus the partial tick. A new trigger replaces any alert already
 * showing.
 */
package dev.dordedex.client;

import dev.dordedex.DordeDex;
import dev.dordedex.network.BCPayloads;

import java.util.List;
import java.util.Random;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * "Someone has put a bounty on your head" — a full-screen hostile takeover, also shown on login.
 * Pure client-side presentation driven by {@link BCPayloads.BountyAlertPayload}.
 */
public final class BountyAlertOverlay {
    /**
     * Id under which the overlay is registered as a GUI layer.
     */
    public static final ResourceLocation LAYER =
            ResourceLocation.fromNamespaceAndPath(DordeDex.MODID, "bounty_alert");

    /**
     * Lifetimes in client ticks: 140 is 7 seconds at 20 ticks per second for a fresh bounty, and
     * 100 is 5 seconds for the login reminder.
     */
    private static final int DURATION = 140;
    private static final int LOGIN_DURATION = 100;

    @Nullable
    private static BCPayloads.BountyAlertPayload current;
    private static int age;
    private static int duration;
    /**
     * The age at which the next heartbeat sound plays.
     */
    private static int nextBeat;

    /**
     * New offsets are drawn on every render call, so the shake jitters per frame, not per tick.
     */
    private static final Random SHAKE = new Random();

    private BountyAlertOverlay() {}

    public static void trigger(BCPayloads.BountyAlertPayload alert) {
        current = alert;
        age = 0;
        duration = alert.onLogin() ? LOGIN_DURATION : DURATION;
        // The first heartbeat comes at age 6, the same 6 ticks the fade-in takes in render.
        nextBeat = 6;
        SoundManager sounds = Minecraft.getInstance().getSoundManager();
        sounds.play(SimpleSoundInstance.forUI(SoundEvents.ELDER_GUARDIAN_CURSE, 0.8F, 0.9F));
        sounds.play(SimpleSoundInstance.forUI(SoundEvents.BELL_BLOCK, 0.5F, 1.0F));
    }

    public static void tick() {
        if (current == null) {
            return;
        }
        // age is incremented before the check, so with a 140 duration the alert is cleared on the
        // tick age reaches 140.
        age++;
        if (age >= duration) {
            current = null;
            return;
        }
        // Heartbeats stop 20 ticks before the end, during the fade-out; each one plays a little
        // louder, 1 + age/300.
        if (age >= nextBeat && age < duration - 20) {
            Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(
                    SoundEvents.WARDEN_HEARTBEAT, 1.0F + age / 300.0F, 1.0F));
            // Thumps speed up as the red closes in.
            int interval = Math.max(7, 18 - age / 10);
            nextBeat = age + interval;
        }
    }

    public static void render(GuiGraphics g, DeltaTracker delta) {
        BCPayloads.BountyAlertPayload alert = current;
        Minecraft mc = Minecraft.getInstance();
        if (alert == null || mc.options.hideGui) {
            return;
        }
        float t = age + delta.getGameTimeDeltaPartialTick(false);
        // fadeIn rises 0→1 over 6 ticks and fadeOut falls 1→0 over the last 25; with duration 140
        // and t = 130, fadeOut = 10/25 = 0.4.
        float fadeIn = Mth.clamp(t / 6.0F, 0.0F, 1.0F);
        float fadeOut = Mth.clamp((duration - t) / 25.0F, 0.0F, 1.0F);
        float strength = fadeIn * fadeOut; // overall life of the takeover
        // Pulse follows the heartbeat interval: a quick rise, then a slow decay.
        float period = Math.max(7.0F, 18.0F - t / 10.0F);
        float phase = (t % period) / period;
        // Linear rise over the first 15% of each period, then linear fall: phase 0.075 and phase
        // 0.575 both give 0.5.
        float pulse = phase < 0.15f ? phase / 0.15f : 1.0f - (phase - 0.15f) / 0.85f;

        int w = g.guiWidth();
        int h = g.guiHeight();
        g.pose().pushPose();
        // z 900 lifts the whole overlay above GUI drawn at lower depth.
        g.pose().translate(0, 0, 900);

        // Translucent red tint — the world is still there, just wrong now.
        int tint = (int) (strength * (40 + 40 * pulse));
        g.fill(0, 0, w, h, (tint << 24) | 0x50_0000);

        // Vignette: red eating inward from all four edges, drawn as 2px strips.
        int edge = (int) (Math.min(w, h) * (0.22f + 0.08f * pulse));
        for (int i = 0; i < edge; i += 2) {
            // k falls from 1 at the rim toward 0 inward and is squared, so alpha drops fast; at
            // the rim it reaches 230 at full strength and pulse.
            float k = 1.0f - i / (float) edge;
            int a = (int) (strength * (150 + 80 * pulse) * k * k);
            int c = (Mth.clamp(a, 0, 255) << 24) | 0x6A_0000;
            // Strips on all four sides overlap at the corners, so the corners come out darker.
            g.fill(0, i, w, i + 2, c);
            g.fill(0, h - i - 2, w, h - i, c);
            g.fill(i, 0, i + 2, h, c);
            g.fill(w - i - 2, 0, w - i, h, c);
        }

        Font font = mc.font;
        // A fresh bounty shakes harder than the login reminder; the shake swells with the pulse.
        float shake = strength * (alert.onLogin() ? 1.0f : 2.5f) * (0.5f + pulse);
        // Offsets lie in [-shake, shake] on each axis.
        float sx = (SHAKE.nextFloat() - 0.5f) * 2 * shake;
        float sy = (SHAKE.nextFloat() - 0.5f) * 2 * shake;
        // The title breathes with the pulse.
        float scale = 3.0f + 0.25f * pulse;
        // The lower bound of 5 keeps the alpha byte above zero even when strength is 0.
        int textAlpha = Mth.clamp((int) (255 * strength), 5, 255);
        Component title = Component.translatable(
                alert.onLogin() ? "dordedex.alert.title_login" : "dordedex.alert.title");
        // Flickers white during the first second, red after.
        boolean flicker = t < 20.0f && (int) t / 2 % 2 == 0;
        g.pose().pushPose();
        // The title is centered 34px above the screen middle, plus the shake offset, then scaled
        // to about 3x.
        g.pose().translate(w / 2.0F + sx, h / 2.0F - 34 + sy, 0);
        g.pose().scale(scale, scale, 1);
        int tw = font.width(title);
        // A black shadow with the same alpha, 1 unit down and right.
        g.drawString(font, title, -tw / 2 + 1, 1, textAlpha << 24, false);
        g.drawString(font, title, -tw / 2, 0, (textAlpha << 24) | (flicker ? 0xFF_FFFF : 0xE0_1010), false);
        g.pose().popPose();

        // The login version shows the bounty count; a fresh bounty names the sponsor if the
        // payload has one, else uses the unknown-sponsor text.
        Component line = alert.onLogin()
                ? Component.translatable("dordedex.alert.login", alert.bounties())
                : alert.sponsorName()
                        .<Component>map(n -> Component.translatable("dordedex.alert.by", n))
                        .orElse(Component.translatable("dordedex.alert.by_unknown"));
        int lineColor = (textAlpha << 24) | 0xF0_D0B0;
        g.drawString(font, line, w / 2 - font.width(line) / 2, h / 2 - 4, lineColor, true);
        // The count line appears only for a fresh alert with more than one bounty, since the login
        // line already carries the count.
        if (!alert.onLogin() && alert.bounties() > 1) {
            Component count = Component.translatable("dordedex.alert.count", alert.bounties());
            g.drawString(font, count, w / 2 - font.width(count) / 2, h / 2 + 8,
                    (textAlpha << 24) | 0xFF_5555, true);
        }

        // The reward as item stacks, at most nine, once the takeover is well visible.
        List<ItemStack> rewards = alert.rewards();
        int shown = Math.min(rewards.size(), 9);
        // Items appear once strength passes 0.3, about 1.8 ticks into the fade-in, and vanish
        // about 7.5 ticks before the end instead of fading.
        if (shown > 0 && strength > 0.3f) {
            // Centers a row of 20px slots: three stacks start at w/2 - 30 and span 60px.
            int rx = w / 2 - shown * 10;
            int ry = h / 2 + 22;
            for (int i = 0; i < shown; i++) {
                g.renderItem(rewards.get(i), rx + i * 20, ry);
                g.renderItemDecorations(font, rewards.get(i), rx + i * 20, ry);
            }
        }
        // Pops the z-translation pushed at the start of render.
        g.pose().popPose();
    }
}
