/*
 * Checks how a target learns about bounties: a modded player gets a BountyAlertPayload, and an
 * unmodded one gets an action-bar line. A later login brings a reminder or a note about waiting
 * deliveries. Helpers place a bounty by command, relog a player by name, and read the single
 * payload or the action-bar text.
 */
package dev.dordedex.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.dordedex.TestHost;
import dev.dordedex.network.BCPayloads.BountyAlertPayload;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class NotificationTest {
    @TempDir
    Path world;
    MinecraftServer server;

    void start(String toml) throws Exception {
        server = TestHost.start(world, toml);
    }

    @AfterEach
    void stop() {
        server.stopServer();
    }

    void place(ServerPlayer sponsor, String target, int diamonds) {
        TestHost.hold(sponsor, Items.DIAMOND, diamonds);
        TestHost.type(server, sponsor, "/bounty place " + target);
    }

    ServerPlayer relog(String name, boolean modded) {
        // Removes the old player and logs the name in again, so assertions on the returned player
        // see only what this login sent.
        server.getPlayerList().remove(server.getPlayerList().getPlayerByName(name));
        return Launcher.login(server, name, modded);
    }

    static BountyAlertPayload alert(ServerPlayer player) {
        // Fails unless exactly one payload arrived, so a second alert or any other payload breaks
        // the test.
        assertEquals(1, player.connection.received().size());
        return (BountyAlertPayload) player.connection.received().get(0);
    }

    static List<String> actionBar(ServerPlayer player) {
        return player.actionBarLines().stream().map(Component::getString).toList();
    }

    @Test
    void theTargetIsAlertedByPayloadOrOnTheActionBar() throws Exception {
        start("");
        ServerPlayer alice = Launcher.login(server, "Alice", false);
        ServerPlayer bob = Launcher.login(server, "Bob", true);
        ServerPlayer carol = Launcher.login(server, "Carol", false);
        place(alice, "Bob", 5);
        // Carol logged in without the modded flag, so her bounty shows as WANTED on the action bar
        // instead of as a payload.
        place(alice, "Carol", 1);

        BountyAlertPayload alert = alert(bob);
        assertEquals(Optional.of("Alice"), alert.sponsorName());
        assertEquals(5, alert.rewards().get(0).getCount());
        assertEquals(1, alert.bounties());
        assertEquals(List.of("WANTED"), actionBar(carol));
    }

    @Test
    void theAlertHidesTheSponsorWhenConfigured() throws Exception {
        start("[bounties]\nalertRevealsSponsor = false\n");
        ServerPlayer alice = Launcher.login(server, "Alice", false);
        ServerPlayer bob = Launcher.login(server, "Bob", true);
        place(alice, "Bob", 5);
        assertEquals(Optional.empty(), alert(bob).sponsorName());
    }

    @Test
    void loginRemindsTargetsAndTellsOfWaitingDeliveries() throws Exception {
        start("");
        ServerPlayer alice = Launcher.login(server, "Alice", false);
        ServerPlayer dave = Launcher.login(server, "Dave", false);
        Launcher.login(server, "Bob", true);
        Launcher.login(server, "Carol", false);
        place(alice, "Bob", 4);
        place(alice, "Carol", 1);
        place(dave, "Carol", 1);
        // Dave cancels his own bounty on Carol. After that, Carol has one bounty left and Dave has
        // one delivery waiting.
        TestHost.type(server, dave, "/bounty cancel " + BountyManager.get(server).activeBy(dave.getUUID()).get(0).shortId());

        BountyAlertPayload reminder = alert(relog("Bob", true));
        // The login reminder names no sponsor even under the default config. It carries Bob's
        // 4-diamond reward, his single bounty and onLogin = true.
        assertEquals(List.of(Optional.empty(), 4, 1, true), List.of(reminder.sponsorName(),
                reminder.rewards().get(0).getCount(), reminder.bounties(), reminder.onLogin()));
        assertEquals(List.of("1 bounties are still on your head"), actionBar(relog("Carol", false)));
        assertEquals(List.of("1 deliveries to claim"), actionBar(relog("Dave", false)));
    }
}
