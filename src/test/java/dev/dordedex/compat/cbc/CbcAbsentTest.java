/*
 * Checks that when the host is loaded without the cannon mod, a shot fired beside a clicked cannon
 * mount carries no responsible-player mark. It reuses the cannon, click, fire and markOf helpers
 * from CbcCompatTest.
 */
package dev.dordedex.compat.cbc;

import static org.junit.jupiter.api.Assertions.assertNull;

import dev.dordedex.TestHost;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class CbcAbsentTest {
    @BeforeAll
    static void loadWithoutCbc() throws Exception {
        // Passes no mod ids, unlike CbcCompatTest, which loads createbigcannons.
        TestHost.load();
    }

    @Test
    void withoutTheCannonModAClickedMountMarksNoShot(@TempDir Path world) throws Exception {
        MinecraftServer server = TestHost.start(world);
        ServerPlayer alice = Launcher.login(server, "Alice", false);
        CbcCompatTest.cannon(server.overworld(), 0);
        CbcCompatTest.click(alice, 0);
        assertNull(CbcCompatTest.markOf(CbcCompatTest.fire(server.overworld(), 2)));
    }
}
