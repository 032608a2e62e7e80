/*
 * Tests how cannon shells are marked with the player responsible for them when the cannon mod is
 * loaded. Static helpers build a mount block entity with a pitch-oriented cannon entity above it,
 * send a player's click at a block, spawn a Shot and read its mark through BCAttachments;
 * CbcAbsentTest calls the same helpers. Each test gets a fresh server in a temporary world with
 * Alice and Carol logged in, and the server is stopped afterwards. The tests cover seating,
 * clicks, competing operators, launcher blocks, the click window and a credited shot claiming a
 * bounty as artillery.
 */
package dev.dordedex.compat.cbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import dev.dordedex.TestHost;
import dev.dordedex.attribution.BCAttachments;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.common.util.FakePlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rbasamoyai.createbigcannons.cannon_control.ControlPitchContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;
import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;

import standin.Launcher;

class CbcCompatTest {
    /**
     * A plain block registered as test:launcher; the operator test places it where no cannon
     * stands and still expects a click on it to credit a nearby shot.
     */
    static final Block LAUNCHER = BuiltInRegistries.BLOCK.register(ResourceLocation.fromNamespaceAndPath("test", "launcher"), new Block());
    static final EntityType<Shot> SHOT = EntityType.register(ResourceLocation.fromNamespaceAndPath("test", "shot"));

    /**
     * Serves as the cannon entity's controller; it is built on a stone block state and placed with
     * setBlockEntity alone, with no matching setBlock call.
     */
    static class Mount extends BlockEntity implements ControlPitchContraption {
        Mount(BlockPos pos) {
            super(pos, Blocks.STONE.defaultBlockState());
        }
    }

    /** A shell; a splitting one spawns a child far from any cannon in its first tick. */
    static class Shot extends AbstractCannonProjectile {
        /**
         * Set by a test before ticking; the child is then spawned once, at x = 1000, in the shot's
         * next tick.
         */
        boolean splits;
        Shot child;

        Shot(Level level) {
            super(SHOT, level);
        }

        @Override
        public void tick() {
            // The child == null check keeps later ticks from spawning more children, and the
            // override never calls the parent tick, so the shot stays where it was spawned.
            if (splits && child == null) {
                child = fire(level(), 1000);
            }
        }
    }

    /** A mount at (x, 64, 0) with its cannon entity above it. */
    static PitchOrientedContraptionEntity cannon(Level level, int x) {
        // For cannon(level, 100) the mount sits at (100, 64, 0) and the cannon entity at (100.5,
        // 65, 0.5).
        Mount mount = new Mount(new BlockPos(x, 64, 0));
        level.setBlockEntity(mount);
        PitchOrientedContraptionEntity cannon = new PitchOrientedContraptionEntity(level);
        cannon.setController(mount);
        cannon.setPos(x + 0.5, 65, 0.5);
        level.addFreshEntity(cannon);
        return cannon;
    }

    static void click(ServerPlayer player, int x) {
        // Clicks block (x, 64, 0), the mount's position when a cannon stands at x; the first test
        // clicks x = 1 beside a mount at 0 and Alice is still credited.
        player.gameMode.useItemOn(player, new BlockPos(x, 64, 0));
    }

    /**
     * Spawns at (x, 65, 0.5), the cannon entity's height, so x alone sets the distance to each
     * cannon. Tests read the mark right after this returns, with no tick in between, so the mark
     * is already set once the shot has been added.
     */
    static Shot fire(Level level, double x) {
        Shot shot = new Shot(level);
        shot.setPos(x, 65, 0.5);
        level.addFreshEntity(shot);
        return shot;
    }

    static UUID markOf(Entity entity) {
        // Returns null when the entity has no responsible player.
        return BCAttachments.responsibleOf(entity).orElse(null);
    }

    @TempDir
    Path world;
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer alice;
    ServerPlayer carol;

    @BeforeAll
    static void loadWithCbc() throws Exception {
        // Unlike CbcAbsentTest, loads the host with the createbigcannons mod id.
        TestHost.load("createbigcannons");
    }

    @BeforeEach
    void start() throws Exception {
        server = TestHost.start(world);
        level = server.overworld();
        alice = Launcher.login(server, "Alice", false);
        carol = Launcher.login(server, "Carol", false);
    }

    @AfterEach
    void stop() {
        server.stopServer();
    }

    @Test
    void aShotFromAClickedMountClaimsTheBountyAsArtillery() {
        ServerPlayer bob = Launcher.login(server, "Bob", false);
        TestHost.hold(carol, Items.DIAMOND, 3);
        TestHost.type(server, carol, "/bounty place Bob");
        alice.getAdvancements().listen("a", JsonParser.parseString(
                "{\"trigger\":\"dordedex:bounty\",\"conditions\":{\"event\":\"artillery\"}}").getAsJsonObject());
        cannon(level, 0);
        // Alice clicks one block beside the mount at x = 0, and the shot appears at x = 2.
        click(alice, 1);
        Shot shot = fire(level, 2);
        assertEquals(alice.getUUID(), markOf(shot));

        // The shot is the direct entity and the causing entity is null, so Alice can only be found
        // through the shot's mark; the 100 damage must grant her criterion for the artillery
        // event.
        bob.hurt(new DamageSource(DamageTypes.ARROW, shot, null), 100);
        assertTrue(alice.getAdvancements().isGranted("a"));
    }

    @Test
    void aShotIsMarkedForOneRecentRealOperatorOnly() {
        ServerPlayer dave = Launcher.login(server, "Dave", false);
        // A seated player wins over a recent click; a shot spawned in a marked shot's tick inherits.
        dave.startRiding(cannon(level, 100));
        click(alice, 100);
        Shot seated = fire(level, 102);
        assertEquals(dave.getUUID(), markOf(seated));
        seated.splits = true;
        // One server tick runs the split and spawns the child at x = 1000, far from every cannon,
        // so only the parent's mark can reach it.
        server.tickServer();
        assertEquals(dave.getUUID(), markOf(seated.child));

        // Two cannons at the muzzle, operated by two players.
        cannon(level, 200);
        cannon(level, 203);
        click(alice, 200);
        click(carol, 203);
        // The shot at 202 is two blocks from the mount at 200 and one block from the mount at 203,
        // each clicked by a different player, so no one is credited.
        assertNull(markOf(fire(level, 202)));

        cannon(level, 300);
        // A FakePlayer's click does not count as an operator, so the shot stays unmarked.
        click(new FakePlayer(level, new GameProfile(UUID.randomUUID(), "Bot")), 300);
        assertNull(markOf(fire(level, 302)));

        // Tagged launchers, no cannon: one operator is credited, a second one nearby voids it.
        level.setBlock(new BlockPos(400, 64, 0), LAUNCHER.defaultBlockState());
        level.setBlock(new BlockPos(402, 64, 0), LAUNCHER.defaultBlockState());
        click(alice, 400);
        assertEquals(alice.getUUID(), markOf(fire(level, 401)));
        click(carol, 402);
        // Alice's click at 400 is still recent, so Carol's click at 402 makes two operators near x
        // = 401.
        assertNull(markOf(fire(level, 401)));

        // A click counts for cannonOperatorWindowTicks (200), not a tick longer.
        cannon(level, 500);
        click(alice, 500);
        // Exactly 200 ticks after the click the shot is still credited; the 201st tick ends the
        // window.
        for (int i = 0; i < 200; i++) {
            server.tickServer();
        }
        assertEquals(alice.getUUID(), markOf(fire(level, 502)));
        server.tickServer();
        assertNull(markOf(fire(level, 502)));
    }
}
