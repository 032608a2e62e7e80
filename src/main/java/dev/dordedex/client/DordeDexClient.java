/*
 * Client-only entry point that wires the bounty screens, key binding and alert overlay into
 * NeoForge events. Mod-bus listeners register the creation screen factory, the open-board key and
 * the overlay layer. Game-bus listeners draw the alert over open screens and, after each client
 * tick, advance the alert and turn key presses into opening the board. Drawing is split so the
 * layer draws the alert when no screen is open and the screen hook draws it when one is.
 */
package dev.dordedex.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.dordedex.DordeDex;
import dev.dordedex.menu.BCMenus;
import dev.dordedex.network.BCPayloads;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/**
 * dist = CLIENT, so this class is constructed only on the physical client.
 */
@Mod(value = DordeDex.MODID, dist = Dist.CLIENT)
public class DordeDexClient {

    /** Opens the wanted board from anywhere (configurable in Controls). */
    static final KeyMapping OPEN_BOARD = new KeyMapping("key.dordedex.board",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_B, "key.categories.dordedex");

    public DordeDexClient(IEventBus modBus) {
        modBus.addListener((RegisterMenuScreensEvent event) -> event.register(BCMenus.BOUNTY_CREATE.get(),
                (menu, inventory, title) -> new BountyCreateScreen(menu, inventory, title)));

        modBus.addListener((RegisterKeyMappingsEvent event) -> event.register(OPEN_BOARD));

        // The bounty alert takes over the whole screen — registered above every vanilla layer.
        modBus.addListener((RegisterGuiLayersEvent event) -> event.registerAboveAll(BountyAlertOverlay.LAYER,
                (g, delta) -> {
                    // Skipped while a screen is open, since the Render.Post listener below draws
                    // it then; otherwise it would appear twice.
                    if (Minecraft.getInstance().screen == null) {
                        BountyAlertOverlay.render(g, delta);
                    }
                }));

        // While a screen is open, the alert is drawn on top of it instead.
        NeoForge.EVENT_BUS.addListener((ScreenEvent.Render.Post event) ->
                BountyAlertOverlay.render(event.getGuiGraphics(), Minecraft.getInstance().getTimer()));

        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> {
            BountyAlertOverlay.tick();
            var mc = Minecraft.getInstance();
            // consumeClick drains every queued press; once the first opens the board, mc.screen is
            // set and the rest are ignored.
            while (OPEN_BOARD.consumeClick()) {
                // Requires a player, no other screen open and a live connection, so pressing B
                // while typing in chat does nothing.
                if (mc.player != null && mc.screen == null && mc.getConnection() != null) {
                    mc.setScreen(new BountyBoardScreen());
                    // The list request goes out only when the board actually opened.
                    PacketDistributor.sendToServer(BCPayloads.RequestBountyList.INSTANCE);
                }
            }
        });
    }
}
