/*
 * Checks that bounty data survives a server restart in the same temporary world. A reward that
 * cannot be decoded is kept as raw NBT and written back, and config text changes command output
 * while bad values are corrected. The place helper gives the sponsor one diamond, runs /bounty
 * place and returns the newest active bounty on the target.
 */
package dev.dordedex.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dordedex.TestHost;
import dev.dordedex.config.BCConfig;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class PersistenceAndConfigTest {
    @TempDir
    Path world;

    private static Bounty place(MinecraftServer server, ServerPlayer sponsor, String target) {
        TestHost.hold(sponsor, Items.DIAMOND, 1);
        Launcher.type(server, sponsor, "/bounty place " + target);
        // Takes the last entry of activeOn, which these tests treat as the bounty just placed.
        List<Bounty> active = BountyManager.get(server).activeOn(server.getPlayerList().getPlayerByName(target).getUUID());
        return active.get(active.size() - 1);
    }

    @Test
    void bountiesHistoryDeliveriesAndNamesSurviveARestart() throws Exception {
        MinecraftServer first = TestHost.start(world, "[bounties]\nhistorySize = 2\n");
        ServerPlayer alice = Launcher.login(first, "Alice", false);
        ServerPlayer bob = Launcher.login(first, "Bob", false);
        SimpleContainer rewards = new SimpleContainer(2);
        rewards.setItem(0, new ItemStack(Items.DIAMOND, 5));
        rewards.setItem(1, new ItemStack(Items.ENDER_PEARL, 16));
        // Created directly through BountyManager from reward slots 0 and 1, with 5 diamonds and 16
        // ender pearls, so it stays active across the restart.
        Bounty kept = BountyManager.get(first).create(alice, bob.getUUID(), rewards, List.of(0, 1)).value();
        for (int i = 0; i < 3; i++) {
            // Each cancel ends a one-diamond bounty. Three entries reach the history that
            // historySize 2 must trim, and three one-diamond deliveries wait for Alice.
            Launcher.type(first, alice, "/bounty cancel " + place(first, alice, "Bob").shortId());
        }
        first.stopServer();

        // Restarted on the same world folder with no config text, so everything checked below is
        // read from saved data.
        MinecraftServer second = TestHost.start(world);
        BountyManager manager = BountyManager.get(second);
        assertEquals(Set.of("Alice", "Bob"), Set.copyOf(manager.data().knownPlayers().values()));
        assertEquals(2, manager.history().size(), "history trimmed to historySize");
        ServerPlayer carol = Launcher.login(second, "Carol", false);
        // The second line of the list output shows the kept bounty with both rewards.
        assertTrue(TestHost.type(second, carol, "/bounty list").get(1).contains("Bob — 5x Diamond, 16x Ender Pearl"));
        assertEquals("Target: Bob", TestHost.type(second, carol, "/bounty info " + kept.shortId()).get(1));

        ServerPlayer alice2 = Launcher.login(second, "Alice", false);
        assertEquals(List.of("Claimed 3 deliveries."), TestHost.type(second, alice2, "/bounty claim"));
        // The three one-diamond deliveries stack in the first inventory slot.
        assertEquals(3, alice2.getInventory().getItem(0).getCount());
        second.stopServer();
    }

    @Test
    void anUndecodableRewardIsKeptRawOutOfTheListAndWrittenBack() throws Exception {
        MinecraftServer first = TestHost.start(world);
        ServerPlayer alice = Launcher.login(first, "Alice", false);
        Launcher.login(first, "Bob", false);
        place(first, alice, "Bob");
        first.stopServer();

        Path file = world.resolve("data/dordedex_bounties.dat");
        CompoundTag root = NbtIo.readCompressed(file);
        // Edits the saved file directly, giving the first reward of the first active bounty an
        // item id that no registry holds.
        CompoundTag raw = (CompoundTag) root.getCompound("data").getList("Active", Tag.TAG_COMPOUND).get(0);
        ((CompoundTag) raw.getList("Rewards", Tag.TAG_COMPOUND).get(0)).putString("id", "minecraft:no_such_item");
        NbtIo.writeCompressed(root, file);

        MinecraftServer second = TestHost.start(world);
        ServerPlayer alice2 = Launcher.login(second, "Alice", false);
        // The bounty with the unknown item is left out of the list and counted as unreadable
        // instead.
        assertEquals(List.of("No active bounties."), TestHost.type(second, alice2, "/bounty list"));
        assertEquals(1, BountyManager.get(second).data().unreadableEntries());
        Launcher.login(second, "Bob", false);
        place(second, alice2, "Bob");
        second.stopServer();

        ListTag active = NbtIo.readCompressed(file).getCompound("data").getList("Active", Tag.TAG_COMPOUND);
        // After a new bounty is saved, the file holds two active entries: the readable new one
        // first, then the raw entry, unchanged.
        assertEquals(2, active.size());
        assertEquals(raw, active.get(1));
    }

    @Test
    void theConfigFileChangesWhatCommandsDoAndBadValuesAreCorrected() throws Exception {
        MinecraftServer server = TestHost.start(world,
                "[bounties]\nshowSponsor = true\nhistorySize = -5\nmaxActiveBountiesPerSponsor = \"many\"\n");
        ServerPlayer alice = Launcher.login(server, "Alice", false);
        ServerPlayer bob = Launcher.login(server, "Bob", false);
        place(server, alice, "Bob");

        assertTrue(BCConfig.SPEC.isLoaded());
        // With showSponsor = true, each list line ends with the sponsor's name.
        assertTrue(TestHost.type(server, bob, "/bounty list").get(1).endsWith(" — by Alice"));
        assertEquals(0, BCConfig.historySize());
        assertEquals(5, BCConfig.maxActiveBountiesPerSponsor());
        server.stopServer();
    }
}
