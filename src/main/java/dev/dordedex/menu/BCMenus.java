/*
 * Declares the mod's menu types in a deferred register; register must be called with the mod event
 * bus so the entries are added when the menu registry is populated.
 */
package dev.dordedex.menu;

import dev.dordedex.DordeDex;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/** All Blood Contracts menu types. */
public final class BCMenus {

    private static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, DordeDex.MODID);

    /** The sponsor's bounty creation menu. */
    public static final Supplier<MenuType<BountyCreateMenu>> BOUNTY_CREATE =
            MENUS.register("bounty_create",
                    () -> new MenuType<>(BountyCreateMenu::new, FeatureFlags.VANILLA_SET));

    private BCMenus() {}

    public static void register(IEventBus modBus) {
        MENUS.register(modBus);
    }
}
