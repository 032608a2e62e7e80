/*
 * Tests the /bounty commands end to end on a server allowing at most two active bounties per
 * sponsor, with bedrock blacklisted as a reward. Alice, Bob and Carol log in for each test;
 * commands are typed as a player, or with a null player as the console, and results are checked
 * both in the returned chat lines and in BountyManager's active list, deliveries and history.
 */
package dev.dordedex.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.suggestion.Suggestion;

import dev.dordedex.TestHost;
import dev.dordedex.core.Bounty;
import dev.dordedex.core.BountyManager;
import dev.dordedex.core.PendingDelivery;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class BountyCommandsTest {
    @TempDir
    Path world;
    MinecraftServer server;
    ServerPlayer alice;
    ServerPlayer bob;
    ServerPlayer carol;

    @BeforeEach
    void start() throws Exception {
        server = TestHost.start(world,
                "[bounties]\nmaxActiveBountiesPerSponsor = 2\nrewardBlacklist = [\"minecraft:bedrock\"]\n");
        alice = Launcher.login(server, "Alice", false);
        bob = Launcher.login(server, "Bob", false);
        carol = Launcher.login(server, "Carol", false);
    }

    @AfterEach
    void stop() {
        server.stopServer();
    }

    private List<String> type(ServerPlayer player, String command) {
        return TestHost.type(server, player, command);
    }

    /**
     * Holds the diamonds, places by command and returns the last active bounty, taking it to be
     * the one just placed.
     */
    private Bounty place(ServerPlayer sponsor, String target, int diamonds) {
        TestHost.hold(sponsor, Items.DIAMOND, diamonds);
        type(sponsor, "/bounty place " + target);
        List<Bounty> active = manager().activeBounties();
        return active.get(active.size() - 1);
    }

    private BountyManager manager() {
        return BountyManager.get(server);
    }

    @Test
    void placeEscrowsTheHeldStackOnAnOnlineOrARememberedPlayer() {
        // Dave logs in and then leaves, so he is remembered but offline when named.
        ServerPlayer dave = Launcher.login(server, "Dave", false);
        server.getPlayerList().remove(dave);

        TestHost.hold(alice, Items.DIAMOND, 3);
        assertTrue(type(alice, "/bounty place Bob").get(0).startsWith("Bounty of 3x Diamond placed on Bob"));
        TestHost.hold(alice, Items.EMERALD, 2);
        // Typing dave in lower case still finds Dave.
        assertTrue(type(alice, "/bounty place dave").get(0).startsWith("Bounty of 2x Emerald placed on Dave"));

        assertTrue(alice.getInventory().getSelected().isEmpty());
        // Targets come back in placement order.
        assertEquals(List.of(bob.getUUID(), dave.getUUID()), manager().activeBounties().stream().map(Bounty::target).toList());
    }

    @Test
    void listHidesSponsorsWhileAdminListNamesThem() {
        place(alice, "Bob", 1);
        String line = type(carol, "/bounty list").get(1);
        assertTrue(line.contains("Bob — 1x Diamond"), line);
        assertFalse(line.contains("Alice"), line);

        // A null player types as the console, whose admin list adds the sponsor.
        List<String> admin = TestHost.type(server, null, "/bounty admin list");
        assertEquals("Active bounties (1):", admin.get(0));
        assertTrue(admin.get(1).endsWith(" — by Alice"), admin.get(1));
    }

    @Test
    void infoFindsABountyByShortIdOrFullUuid() {
        Bounty b = place(alice, "Bob", 4);
        // A six-character prefix of the short id, upper-cased, still finds the bounty.
        List<String> byPrefix = type(carol, "/bounty info " + b.shortId().substring(0, 6).toUpperCase());
        assertEquals(List.of("Bounty [" + b.shortId() + "]", "Target: Bob", "Reward: 4x Diamond"), byPrefix.subList(0, 3));
        assertTrue(byPrefix.get(3).startsWith("State: active, placed "));
        assertEquals(4, byPrefix.size(), "no sponsor line for another player");

        // The full UUID also works, and Alice as sponsor gets a fifth line naming her.
        List<String> byId = type(alice, "/bounty info " + b.id());
        assertEquals("Sponsor: Alice", byId.get(4), "the sponsor sees themselves");
    }

    @Test
    void cancelRefundsIntoPendingDeliveriesAndHistory() {
        Bounty b = place(alice, "Bob", 7);
        assertEquals(List.of("Bounty [" + b.shortId() + "] cancelled; the rewards wait in your deliveries."),
                type(alice, "/bounty cancel " + b.shortId()));

        // Cancelling empties the active list, owes Alice one REFUND delivery of all 7 diamonds and
        // moves the bounty to history.
        assertTrue(manager().activeBounties().isEmpty());
        List<PendingDelivery> owed = manager().deliveriesFor(alice.getUUID());
        assertEquals(1, owed.size());
        assertEquals(PendingDelivery.Reason.REFUND, owed.get(0).reason());
        assertEquals(7, owed.get(0).stack().getCount());
        assertEquals(b.id(), manager().history().get(0).id());
    }

    @Test
    void claimFillsTheInventoryAndDropsTheRestAtTheFeet() {
        Bounty b = place(alice, "Bob", 5);
        type(alice, "/bounty cancel " + b.shortId());
        // All 36 slots hold swords except slot 20 with 62 diamonds, so of the 5 refunded diamonds
        // 2 top that stack up to 64 and 3 are dropped.
        for (int i = 0; i < 36; i++) {
            alice.getInventory().setItem(i, new ItemStack(Items.DIAMOND_SWORD));
        }
        alice.getInventory().setItem(20, new ItemStack(Items.DIAMOND, 62));

        assertEquals(List.of("Claimed 1 deliveries."), type(alice, "/bounty claim"));
        assertEquals(64, alice.getInventory().getItem(20).getCount());
        // A zero-size box at her position finds the dropped stack, which is targeted at Alice.
        List<ItemEntity> dropped = server.overworld().getEntitiesOfClass(ItemEntity.class, new net.minecraft.world.phys.AABB(
                alice.position(), alice.position()));
        assertEquals(1, dropped.size());
        assertEquals(3, dropped.get(0).getItem().getCount());
        assertEquals(alice.getUUID(), dropped.get(0).getTarget());
        assertTrue(manager().deliveriesFor(alice.getUUID()).isEmpty());
    }

    @Test
    void historyShowsClosedBountiesNewestFirst() {
        Bounty first = place(alice, "Bob", 1);
        Bounty second = place(alice, "Carol", 2);
        type(alice, "/bounty cancel " + first.shortId());
        // claimAll with Carol then Bob closes the bounty on Carol as claimed by Bob, after the
        // first was cancelled, so the second leads the history.
        manager().claimAll(carol.getUUID(), bob.getUUID());

        List<String> history = type(carol, "/bounty history");
        assertTrue(history.get(0).startsWith("[" + second.shortId() + "] Carol — 2x Diamond — claimed by Bob ("), history.get(0));
        assertTrue(history.get(1).startsWith("[" + first.shortId() + "] Bob — 1x Diamond — cancelled ("), history.get(1));
    }

    @Test
    void cancelSuggestsOnlyTheCallersOwnIds() {
        Bounty mine = place(alice, "Bob", 1);
        place(bob, "Carol", 1);
        // Completions for cancel list only Alice's own short id, not Bob's bounty.
        List<String> suggested = server.getCommands().getDispatcher()
                .getCompletionSuggestions("bounty cancel ", alice.createCommandSourceStack()).join()
                .getList().stream().map(Suggestion::getText).toList();
        assertEquals(List.of(mine.shortId()), suggested);
        // Name completion for b gives Bob.
        assertEquals(List.of("Bob"), server.getCommands().getDispatcher()
                .getCompletionSuggestions("bounty place b", alice.createCommandSourceStack()).join()
                .getList().stream().map(Suggestion::getText).toList());
    }

    @Test
    void placeRefusesUnknownSelfEmptyBlacklistedAndOverTheLimit() {
        TestHost.hold(alice, Items.DIAMOND, 1);
        // Each refusal stops at its own check: unknown name and self while holding a diamond, then
        // a blacklisted bedrock, then an empty hand.
        assertEquals(List.of("No player by that name has been seen on this server."), type(alice, "/bounty place Nobody"));
        assertEquals(List.of("You cannot put a bounty on yourself."), type(alice, "/bounty place Alice"));
        TestHost.hold(alice, Items.BEDROCK, 1);
        assertEquals(List.of("That item cannot be used as a reward."), type(alice, "/bounty place Bob"));
        alice.getInventory().setItem(alice.getInventory().selected, ItemStack.EMPTY);
        assertEquals(List.of("Hold the reward in your hand."), type(alice, "/bounty place Bob"));

        // Two placed bounties reach the limit of 2 from the config, so a third is refused and the
        // held diamond stays.
        place(alice, "Bob", 1);
        place(alice, "Carol", 1);
        TestHost.hold(alice, Items.DIAMOND, 1);
        assertEquals(List.of("You have reached your limit of active bounties."), type(alice, "/bounty place Bob"));
        assertEquals(1, alice.getInventory().getSelected().getCount(), "a refused request moves nothing");
    }

    @Test
    void cancelRefusesAnothersAClosedOneAndAnAmbiguousPrefix() {
        Bounty b = place(alice, "Bob", 1);
        // Carol is not the sponsor; after Alice cancels, a second cancel finds it closed.
        assertEquals(List.of("That bounty is not yours."), type(carol, "/bounty cancel " + b.shortId()));
        type(alice, "/bounty cancel " + b.shortId());
        assertEquals(List.of("That bounty is already closed."), type(alice, "/bounty cancel " + b.shortId()));

        // Closed bounties stay findable, so place and cancel until two share a first digit.
        List<Bounty> closed;
        // Short ids are eight hex digits, so at most 16 first characters exist and the loop ends
        // by the 17th closed bounty.
        do {
            type(alice, "/bounty cancel " + place(alice, "Bob", 1).shortId());
            closed = manager().history();
        } while (closed.stream().map(c -> c.shortId().charAt(0)).distinct().count() == closed.size());
        // Picks a first character that more than one closed bounty shares; /bounty info with just
        // that character matches several and is refused.
        char shared = closed.stream().map(c -> c.shortId().charAt(0))
                .filter(c -> manager().history().stream().filter(h -> h.shortId().charAt(0) == c).count() > 1)
                .findFirst().orElseThrow();
        assertEquals(List.of("No single bounty matches that id."), type(alice, "/bounty info " + shared));
    }

    @Test
    void cancelIsLockedWhileAnEligibleHunterFightsTheTargetButNotForAdmins() {
        Bounty b = place(alice, "Bob", 1);
        // Carol's hit on Bob locks Alice's cancel; the console's admin cancel ignores the lock,
        // replies in one line and leaves nothing active.
        bob.hurt(new DamageSource(DamageTypes.PLAYER_ATTACK, carol, carol), 1.0F);
        assertEquals(List.of("The target is under attack; the bounty cannot be withdrawn now."),
                type(alice, "/bounty cancel " + b.shortId()));

        assertEquals(1, TestHost.type(server, null, "/bounty admin cancel " + b.shortId()).size());
        assertFalse(manager().activeBounties().stream().anyMatch(Bounty::isActive));
    }

    @Test
    void claimWithNothingOwedAndAdminWithoutPermissionFail() {
        assertEquals(List.of("Nothing to claim."), type(alice, "/bounty claim"));
        // Without permission the admin branch is not offered and the command reads as unknown; at
        // level 2 it runs and finds none.
        assertEquals(List.of("Unknown or incomplete command, see below for error"), type(alice, "/bounty admin list"));
        alice.setPermissionLevel(2);
        assertEquals(List.of("No active bounties."), type(alice, "/bounty admin list"));
    }
}
