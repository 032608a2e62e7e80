// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod and the widgets play.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent ELDER_GUARDIAN_CURSE = register("entity.elder_guardian.curse");
    public static final SoundEvent BELL_BLOCK = register("block.bell.use");
    public static final SoundEvent WARDEN_HEARTBEAT = register("entity.warden.heartbeat");
    public static final SoundEvent UI_BUTTON_CLICK = register("ui.button.click");

    private SoundEvents() {
    }

    private static SoundEvent register(String path) {
        // No sound registry is filled here, unlike Minecraft's register.
        return new SoundEvent(ResourceLocation.withDefaultNamespace(path));
    }
}
