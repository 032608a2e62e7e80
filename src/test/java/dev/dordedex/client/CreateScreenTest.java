/*
 * Tests the create screen opened from the board's New bounty button on a server allowing one
 * active bounty per sponsor; Ann logs in and leaves so she is known but offline. One test pages
 * and searches the target list, fills two reward slots and posts; the other checks collapsing, a
 * refused post and closing.
 */
package dev.dordedex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dordedex.TestHost;
import dev.dordedex.core.Bounty;
import dev.dordedex.core.BountyManager;
import dev.dordedex.menu.BountyCreateMenu;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class CreateScreenTest {
    @TempDir
    Path world;
    MinecraftServer server;
    Minecraft mc;
    ServerPlayer alice;

    @BeforeEach
    void start() throws Exception {
        server = TestHost.start(world, "[bounties]\nmaxActiveBountiesPerSponsor = 1\n");
        mc = Minecraft.getInstance();
        server.getPlayerList().remove(Launcher.login(server, "Ann", false));
        alice = Launcher.join(server, "Alice");
        Launcher.login(server, "Carol", false);
        Launcher.login(server, "Bob", false);
    }

    @AfterEach
    void stop() {
        mc.setScreen(null);
        server.stopServer();
    }

    /** Opens the create menu from the board, as the player does. */
    private BountyCreateMenu openCreate() {
        TestHost.type(server, alice, "/bounty gui");
        Gui.click("New bounty");
        // The client screen's menu is the same object as the server player's open menu, so either
        // side can be checked through it.
        BountyCreateMenu menu = assertInstanceOf(BountyCreateScreen.class, mc.screen).getMenu();
        assertSame(menu, alice.containerMenu);
        mc.tick();
        return menu;
    }

    private void clickSlot(int index, boolean shift) {
        Slot slot = alice.containerMenu.getSlot(index);
        // Centers a 176 by 246 background and clicks 8 pixels into the slot: on a 320-wide screen,
        // slot 0 at x 8 is clicked at 72 + 8 + 8 = 88. Menu slots 0-8 are rewards and 36-44 the
        // hotbar, so 36 is inventory slot 0.
        mc.mouseClick((mc.screen.width - 176) / 2 + slot.x + 8, (mc.screen.height - 246) / 2 + slot.y + 8, shift);
    }

    private void assertShows(boolean shown, String... texts) {
        GuiGraphics g = Gui.frame();
        for (String text : texts) {
            assertEquals(shown, g.shows(text), text + " in " + g.texts());
        }
    }

    @Test
    void newOpensTheMenuWithKnownPlayersAndConfirmPostsItsSlots() {
        alice.getInventory().setItem(0, new ItemStack(Items.DIAMOND, 3));
        alice.getInventory().setItem(1, new ItemStack(Items.EMERALD, 2));
        openCreate();
        assertShows(true, "Bob", "online", "1/3");
        Gui.click("▶");
        Gui.click("▶");
        assertShows(true, "Ann", "offline", "3/3");
        Gui.click("Search players");
        mc.keyPress(69);
        mc.type("car");
        assertShows(true, "Carol");
        // Typing car leaves only Carol, and the page counter is no longer drawn.
        assertShows(false, "Ann", "1/");

        // Shift-click moves the three diamonds into reward slot 0, the only one in use while
        // collapsed; after More, the emeralds are carried from inventory slot 1 to reward slot 5.
        clickSlot(36, true);
        Gui.click("More");
        clickSlot(37, false);
        clickSlot(5, false);
        mc.tick();
        Gui.click("Post the bounty");
        assertInstanceOf(BountyBoardScreen.class, mc.screen);
        assertShows(true, "Bounty of 2 stacks placed on Carol.");
        assertSame(alice.inventoryMenu, alice.containerMenu);
        Bounty bounty = BountyManager.get(server).activeBounties().get(0);
        // Rewards come back in slot order, diamonds from slot 0 before emeralds from slot 5.
        assertEquals("[3 minecraft:diamond, 2 minecraft:emerald]", bounty.rewards().toString());
        assertTrue(alice.getInventory().getItem(0).isEmpty() && alice.getInventory().getItem(1).isEmpty());
    }

    @Test
    void refusedRequestKeepsTheMenuOpenFewerNeedsEmptySlotsAndClosingGivesItemsBack() {
        TestHost.hold(alice, Items.DIAMOND, 1);
        // This bounty uses up Alice's one active slot, so the later post is refused.
        TestHost.type(server, alice, "/bounty place Bob");
        alice.getInventory().setItem(0, new ItemStack(Items.EMERALD, 2));
        BountyCreateMenu menu = openCreate();
        Gui.click("More");
        mc.tick();
        Gui.click("Fewer");
        // With nothing in slots 1-8, Fewer collapses and reward slot 8 goes inactive.
        assertFalse(menu.isExpanded() || menu.getSlot(8).isActive());
        mc.tick();
        Gui.click("More");
        clickSlot(36, false);
        clickSlot(8, false);
        mc.tick();
        // Emeralds now sit in reward slot 8, so neither Fewer nor a direct button 0 request can
        // collapse the menu.
        Gui.click("Fewer");
        mc.gameMode.handleInventoryButtonClick(menu.containerId, 0);
        assertTrue(menu.isExpanded());

        Gui.click("Post the bounty");
        assertEquals("You have reached your limit of active bounties.", alice.actionBarLines().get(0).getString());
        assertSame(menu, alice.containerMenu);
        assertInstanceOf(BountyCreateScreen.class, mc.screen);
        mc.keyPress(256);
        assertNull(mc.screen);
        // Closing the menu puts the emeralds back in inventory slot 0.
        assertSame(alice.inventoryMenu, alice.containerMenu);
        assertEquals(2, alice.getInventory().getItem(0).getCount());
    }
}
