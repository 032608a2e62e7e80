// Stand-in for Minecraft's MenuScreens: which screen shows a menu of each type, and opening it.
package net.minecraft.client.gui.screens;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import org.slf4j.Logger;

public final class MenuScreens {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {
    }

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        if (SCREENS.putIfAbsent(type, factory) != null) {
            throw new IllegalStateException("Duplicate registration for " + BuiltInRegistries.MENU.getKey(type));
        }
    }

    /** Opens the registered screen for the menu the server opened. */
    @SuppressWarnings("unchecked")
    public static void create(AbstractContainerMenu menu, Minecraft minecraft, Component title) {
        ScreenConstructor<AbstractContainerMenu, ?> factory;
        try {
            factory = (ScreenConstructor<AbstractContainerMenu, ?>) SCREENS.get(menu.getType());
        } catch (UnsupportedOperationException e) {
            factory = null;
        }
        if (factory == null) {
            LOGGER.warn("Failed to create screen for menu {} of class {}", title.getString(), menu.getClass().getName());
            return;
        }
        minecraft.setScreen(factory.create(menu, minecraft.player.getInventory(), title));
    }

    /** U is not bound to MenuAccess here (register's bound checks it): javac cannot infer a lambda's type against that bound. */
    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
