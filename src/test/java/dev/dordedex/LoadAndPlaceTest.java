/*
 * Starts a server with the mod loaded, logs in Alice and Bob, and places a bounty on Bob with the
 * five diamonds Alice holds, all through typed commands. It checks the placement reply, that the
 * held stack left her hand, and that /bounty list then shows the bounty.
 */
package dev.dordedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class LoadAndPlaceTest {
    @Test
    void loadedModPlacesAndListsABounty(@TempDir Path world) throws Exception {
        MinecraftServer server = TestHost.start(world);
        ServerPlayer alice = Launcher.login(server, "Alice", true);
        Launcher.login(server, "Bob", false);
        TestHost.hold(alice, Items.DIAMOND, 5);

        List<String> placed = TestHost.type(server, alice, "/bounty place Bob");
        assertEquals(1, placed.size());
        // The reply ends with the short id in brackets: eight lowercase hex digits.
        assertTrue(placed.get(0).matches("Bounty of 5x Diamond placed on Bob \\[[0-9a-f]{8}]"), placed.get(0));
        assertTrue(alice.getInventory().getSelected().isEmpty());

        List<String> list = TestHost.type(server, alice, "/bounty list");
        assertEquals("Active bounties (1):", list.get(0));
        assertTrue(list.get(1).contains("Bob — 5x Diamond"), list.get(1));
    }
}
