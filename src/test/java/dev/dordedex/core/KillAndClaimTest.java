/*
 * Tests who is credited when Bob, the bounty target, dies, and what a claim produces. Each test
 * starts a server with its own config text and logs in Alice, Bob and Carol, with only Carol
 * modded. The place helper gives the sponsor diamonds and runs /bounty place Bob, hit records a
 * 1.0 player attack on Bob, and dies kills Bob and logs him back in. Results are read back from
 * BountyManager as active bounties, deliveries and history, and criteria are checked through
 * advancement listeners.
 */
package dev.dordedex.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import dev.dordedex.TestHost;
import dev.dordedex.attribution.BCAttachments;
import dev.dordedex.network.BCPayloads;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.util.FakePlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class KillAndClaimTest {
    @TempDir
    Path world;
    MinecraftServer server;
    ServerPlayer alice;
    ServerPlayer bob;
    ServerPlayer carol;

    void start(String toml) throws Exception {
        server = TestHost.start(world, toml);
        alice = Launcher.login(server, "Alice", false);
        bob = Launcher.login(server, "Bob", false);
        // Carol is the only player logged in with the modded flag; the first test checks her
        // connection for a payload.
        carol = Launcher.login(server, "Carol", true);
    }

    @AfterEach
    void stop() {
        server.stopServer();
    }

    BountyManager manager() {
        return BountyManager.get(server);
    }

    void place(ServerPlayer sponsor, int diamonds) {
        TestHost.hold(sponsor, Items.DIAMOND, diamonds);
        TestHost.type(server, sponsor, "/bounty place Bob");
    }

    void hit(Entity attacker) {
        // Bob survives this 1.0 damage; the environmental-death tests rely on it being recorded as
        // a hit by the attacker.
        bob.hurt(new DamageSource(DamageTypes.PLAYER_ATTACK, attacker, attacker), 1.0F);
    }

    /** Bob dies of the given damage and logs back in alive; true when his bounties were claimed. */
    boolean dies(DamageSource source) {
        // Counts are compared before and after, so claiming any number of bounties gives true. Bob
        // is removed and logged in again, so the next kill hits a living player.
        int before = manager().activeBounties().size();
        bob.hurt(source, 100.0F);
        server.getPlayerList().remove(bob);
        bob = Launcher.login(server, "Bob", false);
        return manager().activeBounties().size() < before;
    }

    void ticks(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
        }
    }

    @Test
    void aDirectKillClaimsTheOthersBountiesForTheHunterAndTellsThem() throws Exception {
        start("");
        place(alice, 3);
        place(carol, 2);
        // Carol kills Bob directly. Alice's 3-diamond bounty becomes one REWARD delivery for
        // Carol, while Carol's own 2-diamond bounty is not paid to her.
        bob.hurt(new DamageSource(DamageTypes.PLAYER_ATTACK, carol, carol), 100.0F);

        List<PendingDelivery> owed = manager().deliveriesFor(carol.getUUID());
        assertEquals(List.of(3), owed.stream().map(d -> d.stack().getCount()).toList());
        assertEquals(PendingDelivery.Reason.REWARD, owed.get(0).reason());
        assertEquals(List.of(carol.getUUID()), manager().activeBounties().stream().map(Bounty::sponsor).toList(),
                "the hunter's own bounty stays active");
        assertEquals(carol.getUUID(), manager().history().get(0).claimedBy());
        // Carol is owed one delivery, so the notice carries 1.
        assertTrue(carol.connection.received().contains(new BCPayloads.RewardsAvailablePayload(1)));
    }

    @Test
    void anEnvironmentalDeathCreditsTheLastHitterWithinTheWindowOnly() throws Exception {
        // Hits stay creditable for 20 ticks here.
        start("[attribution]\nattributionWindowTicks = 20\n[bounties]\ncancelLockSeconds = 2\n");
        ServerPlayer dave = Launcher.login(server, "Dave", false);
        DamageSource fall = new DamageSource(DamageTypes.FALL, null, null);
        place(alice, 1);
        hit(carol);
        ticks(5);
        // Dave hits 5 ticks after Carol. After 15 more ticks Carol's hit is 20 ticks old and
        // Dave's is 15, and Dave, the most recent hitter, gets the reward.
        hit(dave);
        ticks(15);
        assertTrue(dies(fall));
        assertEquals(1, manager().deliveriesFor(dave.getUUID()).size(), "the last hitter is credited");

        place(alice, 1);
        hit(carol);
        // 21 ticks put Carol's hit past the 20-tick window, so the lava death claims nothing and
        // Alice's second bounty stays active for the steps below.
        ticks(21);
        assertFalse(dies(new DamageSource(DamageTypes.LAVA, null, null)));

        hit(carol);
        server.getPlayerList().remove(bob);
        bob = Launcher.login(server, "Bob", false);
        assertFalse(dies(fall), "logging out forgets the hits");

        hit(carol);
        // 100 ticks is far past the 20-tick window, so no recorded hit should remain.
        ticks(100);
        assertEquals(0, manager().ledger().victimCount(), "ticks purge expired hits");
    }

    @Test
    void killCommandFakePlayersAndSelfHarmCreditNobody() throws Exception {
        start("");
        place(alice, 1);
        hit(carol);
        // GENERIC_KILL damage credits no one, even with Carol as attacker and her earlier hit on
        // record.
        assertFalse(dies(new DamageSource(DamageTypes.GENERIC_KILL, carol, carol)), "not even with a player behind it");
        FakePlayer machine = new FakePlayer(server.overworld(), new GameProfile(UUID.randomUUID(), "[Machine]"));
        // A FakePlayer attacker is not a real hunter, so nobody is credited.
        assertFalse(dies(new DamageSource(DamageTypes.PLAYER_ATTACK, machine, machine)));
        hit(carol);
        assertFalse(dies(new DamageSource(DamageTypes.FALL, bob, bob)), "no fallback to the last hitter");
        assertTrue(manager().deliveriesFor(carol.getUUID()).isEmpty());
    }

    @Test
    void aMarkedEntityOrATamedPetCreditsItsPlayer() throws Exception {
        start("");
        place(alice, 1);
        Zombie zombie = new Zombie(server.overworld());
        // The zombie is marked for Carol, so its kill is credited to her.
        BCAttachments.mark(zombie, carol.getUUID(), 0);
        assertTrue(dies(new DamageSource(DamageTypes.MOB_ATTACK, zombie, zombie)));

        place(alice, 1);
        Wolf wolf = new Wolf(server.overworld());
        // Under the default config, a wolf owned by Carol credits her.
        wolf.setOwnerUUID(carol.getUUID());
        assertTrue(dies(new DamageSource(DamageTypes.MOB_ATTACK, wolf, wolf)));
        assertEquals(2, manager().deliveriesFor(carol.getUUID()).size());

        place(alice, 1);
        hit(carol);
        Zombie unmarked = new Zombie(server.overworld());
        assertFalse(dies(new DamageSource(DamageTypes.MOB_ATTACK, unmarked, unmarked)), "a mob's kill is not environmental");
    }

    @Test
    void aTamedPetCreditsNobodyWhenPetsAreOff() throws Exception {
        // Same wolf setup as the previous test, with creditTamedPets turned off.
        start("[attribution]\ncreditTamedPets = false\n");
        place(alice, 1);
        Wolf wolf = new Wolf(server.overworld());
        wolf.setOwnerUUID(carol.getUUID());
        assertFalse(dies(new DamageSource(DamageTypes.MOB_ATTACK, wolf, wolf)));
    }

    @Test
    void criteriaFireForSponsorHunterAndTargetFromTheirMinimum() throws Exception {
        start("");
        ServerPlayer dave = Launcher.login(server, "Dave", false);
        // Each listener fires only when its event's count reaches min: Alice's first placement
        // meets min 1, while Bob's wanted criterion needs a second bounty, the one Dave places.
        listen(alice, "placed", "placed", 1);
        listen(bob, "wanted2", "wanted", 2);
        listen(carol, "claimed2", "claimed", 2);
        listen(carol, "claimed3", "claimed", 3);
        place(alice, 1);
        assertTrue(alice.getAdvancements().isGranted("placed"));
        assertFalse(bob.getAdvancements().isGranted("wanted2"));
        place(dave, 1);
        assertTrue(bob.getAdvancements().isGranted("wanted2"));
        hit(carol);
        // The fall death credits Carol through her hit and claims Alice's and Dave's bounties
        // together. That is a count of 2, so min 2 is met and min 3 is not.
        bob.hurt(new DamageSource(DamageTypes.FALL, null, null), 100.0F);
        assertTrue(carol.getAdvancements().isGranted("claimed2"));
        assertFalse(carol.getAdvancements().isGranted("claimed3"));
    }

    /**
     * Builds a dordedex:bounty criterion under the given name; listen(bob, "wanted2", "wanted", 2)
     * listens for conditions {"event":"wanted","min":2}.
     */
    static void listen(ServerPlayer player, String name, String event, int min) {
        player.getAdvancements().listen(name, JsonParser.parseString("{\"trigger\":\"dordedex:bounty\",\"conditions\":"
                + "{\"event\":\"" + event + "\",\"min\":" + min + "}}").getAsJsonObject());
    }
}
