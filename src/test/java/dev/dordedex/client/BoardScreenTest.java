/*
 * Drives the bounty board on the client joined as Alice, with Bob and Carol logged in as sponsors
 * and targets. One test opens the board by command and by key and checks that it shows the
 * server's list; the other walks the tabs and scrolling, cancels Alice's own bounties and claims
 * the refunds into her inventory.
 */
package dev.dordedex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dordedex.TestHost;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class BoardScreenTest {
    @TempDir
    Path world;
    MinecraftServer server;
    Minecraft mc;
    ServerPlayer alice;
    ServerPlayer bob;
    ServerPlayer carol;

    @BeforeEach
    void start() throws Exception {
        server = TestHost.start(world);
        mc = Minecraft.getInstance();
        alice = Launcher.join(server, "Alice");
        bob = Launcher.login(server, "Bob", false);
        carol = Launcher.login(server, "Carol", false);
    }

    @AfterEach
    void stop() {
        mc.setScreen(null);
        server.stopServer();
    }

    private void place(ServerPlayer sponsor, String target, int diamonds) {
        TestHost.hold(sponsor, Items.DIAMOND, diamonds);
        TestHost.type(server, sponsor, "/bounty place " + target);
    }

    /**
     * Renders one frame and checks each text; a failure lists everything drawn.
     */
    private void assertShows(String... texts) {
        GuiGraphics g = Gui.frame();
        for (String text : texts) {
            assertTrue(g.shows(text), text + " in " + g.texts());
        }
    }

    @Test
    void guiCommandAndKeyBOpenTheBoardWithTheServersList() {
        place(bob, "Carol", 3);
        TestHost.type(server, alice, "/bounty gui");
        assertInstanceOf(BountyBoardScreen.class, mc.screen);
        assertShows("Open (1)", "Reward: 3× Diamond");
        // The key press closes the board.
        mc.keyPress(256);
        assertNull(mc.screen);

        // A second bounty placed while it is closed must show up when B and a tick reopen it, with
        // no Loading... line left.
        place(bob, "Carol", 4);
        mc.keyPress(66);
        mc.tick();
        assertInstanceOf(BountyBoardScreen.class, mc.screen);
        assertShows("Open (2)", "Reward: 4× Diamond");
        assertFalse(Gui.frame().shows("Loading..."));
    }

    @Test
    void boardTabsScrollCancelOwnBountyAndClaimDeliveries() {
        // Alice sponsors the 1, 2 and 4 diamond bounties; Bob and Carol sponsor 3 and 5.
        place(alice, "Bob", 1);
        place(alice, "Carol", 2);
        place(bob, "Carol", 3);
        place(alice, "Bob", 4);
        place(carol, "Bob", 5);
        TestHost.type(server, alice, "/bounty gui");
        assertShows("Open (5)", "Claim (0)", "History (0)", "Reward: 1× Diamond");
        // The fifth row sits below the visible list until two scroll steps down; one step back up
        // follows.
        assertFalse(Gui.frame().shows("Reward: 5× Diamond"));
        mc.mouseScroll(200, 100, -1);
        mc.mouseScroll(200, 100, -1);
        assertShows("Reward: 5× Diamond", "Reward: 2× Diamond");
        mc.mouseScroll(200, 100, 1);

        Gui.click("Reward: 3× Diamond"); // Bob's: not cancellable
        Gui.click("Cancel");
        // Clicking Cancel there draws no not-yours message.
        assertFalse(Gui.frame().shows("That bounty is not yours."));
        Gui.click("Reward: 1× Diamond");
        Gui.click("Cancel");
        assertShows("Bounty cancelled; the rewards wait in Claim.", "Open (4)", "Claim (1)", "History (1)");
        // Carol's hit on Bob locks Alice's 4-diamond bounty on him, while the 2-diamond one on
        // Carol still cancels, leaving two refunds.
        bob.hurt(new DamageSource(DamageTypes.PLAYER_ATTACK, carol, carol), 1.0F);
        Gui.click("Reward: 4× Diamond");
        Gui.click("Cancel");
        assertShows("The target is under attack; the bounty cannot be withdrawn now.", "Open (4)");
        Gui.click("Reward: 2× Diamond");
        Gui.click("Cancel");

        Gui.click("Claim (2)");
        Gui.click("Claim"); // nothing selected yet
        assertShows("Claim (2)");
        // Claiming the selected Bob refund puts its single diamond in slot 0; Claim all then adds
        // Carol's two, for 3.
        Gui.click("Refund of the bounty on Bob");
        Gui.click("Claim");
        assertShows("Claimed 1 deliveries.", "Claim (1)");
        assertEquals(1, alice.getInventory().getItem(0).getCount());
        Gui.click("Claim all");
        assertShows("Claim (0)", "Nothing to claim.");
        assertEquals(3, alice.getInventory().getItem(0).getCount());
        Gui.click("History (2)");
        // The two cancelled bounties appear in History marked VOID.
        assertShows("VOID");
    }
}
