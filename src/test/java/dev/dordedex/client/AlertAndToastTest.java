/*
 * Runs the alert overlay and reward toast against a live server, with Alice joined through
 * Launcher.join so the Minecraft client drawn in each frame is hers. Other players log in and
 * place bounties by command; the tests then read played sounds, drawn texts and items, and toasts.
 * Each test gets a fresh server, and the screen is cleared before it stops.
 */
package dev.dordedex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dordedex.TestHost;
import dev.dordedex.core.BountyManager;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class AlertAndToastTest {
    @TempDir
    Path world;
    MinecraftServer server;
    Minecraft mc;
    ServerPlayer alice;

    @BeforeEach
    void start() throws Exception {
        server = TestHost.start(world);
        mc = Minecraft.getInstance();
        alice = Launcher.join(server, "Alice");
    }

    @AfterEach
    void stop() {
        mc.setScreen(null);
        server.stopServer();
    }

    private void place(String sponsor, String target) {
        ServerPlayer player = Launcher.login(server, sponsor, false);
        TestHost.hold(player, Items.DIAMOND, 2);
        TestHost.type(server, player, "/bounty place " + target);
    }

    /**
     * Takes the played list once and reads its tail after the action, so it counts on that list
     * growing as sounds play; only the paths of the added sounds come back.
     */
    private List<String> soundsAfter(Runnable action) {
        List<SoundInstance> played = mc.getSoundManager().played();
        int before = played.size();
        action.run();
        return played.subList(before, played.size()).stream().map(s -> s.getLocation().getPath()).toList();
    }

    /**
     * Counts exact matches in one fresh frame, so a line drawn twice would give 2.
     */
    private long count(String text) {
        return Gui.frame().texts().stream().filter(t -> t.text().equals(text)).count();
    }

    @Test
    void bountyOnThisPlayerShowsTheAlertOverlayWithItsSounds() {
        assertEquals(List.of("entity.elder_guardian.curse", "block.bell.use"), soundsAfter(() -> place("Bob", "Alice")));
        // Six client ticks later the heartbeat follows.
        assertEquals(List.of("entity.warden.heartbeat"), soundsAfter(() -> {
            for (int i = 0; i < 6; i++) mc.tick();
        }));
        GuiGraphics g = Gui.frame();
        assertTrue(g.shows("WANTED") && g.shows("Bob has put a bounty on your head"), g.texts().toString());
        assertEquals(Items.DIAMOND, g.items().get(0).stack().getItem());

        place("Carol", "Alice");
        TestHost.type(server, alice, "/bounty gui");
        // With the board open the overlay is still drawn, once, and now counts both bounties.
        assertEquals(1, count("Carol has put a bounty on your head"));
        assertEquals(1, count("2 bounties on your head"));
        // hideGui hides the overlay; after 140 ticks it is gone even with the GUI shown.
        mc.options.hideGui = true;
        assertEquals(0, count("Carol has put a bounty on your head"));
        mc.options.hideGui = false;
        for (int i = 0; i < 140; i++) mc.tick();
        assertEquals(0, count("Carol has put a bounty on your head"));

        mc.setScreen(null);
        // Leaving and joining again while two bounties remain shows the STILL WANTED reminder
        // instead.
        server.getPlayerList().remove(alice);
        Launcher.join(server, "Alice");
        g = Gui.frame();
        assertTrue(g.shows("STILL WANTED") && g.shows("2 bounties are still on your head"), g.texts().toString());
    }

    @Test
    void rewardsNoticeAddsTheToastAndRefreshesAnOpenBoard() {
        Launcher.login(server, "Bob", false);
        TestHost.hold(alice, Items.DIAMOND, 1);
        TestHost.type(server, alice, "/bounty place Bob");
        TestHost.type(server, alice, "/bounty gui");
        String id = BountyManager.get(server).activeBy(alice.getUUID()).get(0).shortId();
        // The board is open before the cancel, so the rewards notice has to refresh it to Claim
        // (1) as well as add the toast.
        TestHost.type(server, alice, "/bounty cancel " + id);
        List<?> toasts = mc.getToasts().toasts();
        assertInstanceOf(RewardToast.class, toasts.get(toasts.size() - 1));
        GuiGraphics g = Gui.frame();
        assertTrue(g.shows("Rewards waiting") && g.shows("1 deliveries to claim") && g.shows("Claim (1)"), g.texts().toString());
    }
}
