/*
 * Checks kill attribution three ways: KillAttributor on hand-built death inputs, DamageLedger's
 * recording and purging by time, and ResponsibleResolver on damage from an owned wolf and a shot
 * arrow in a live world.
 */
package dev.dordedex.attribution;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.dordedex.TestHost;
import dev.dordedex.attribution.KillAttributor.DeathCause;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AttributionRulesTest {
    static final UUID VICTIM = new UUID(0, 1);
    static final UUID A = new UUID(0, 2);
    static final UUID B = new UUID(0, 3);

    static DamageLedger.Entry hit(UUID attacker, long time) {
        return new DamageLedger.Entry(attacker, time, 1.0F, "minecraft:player_attack");
    }

    /**
     * A death at 1000 with no direct killer, an environmental cause and a window of 200, so hits
     * from 800 to 1000 can count.
     */
    static Optional<UUID> fallAt1000(DamageLedger.Entry... hits) {
        return KillAttributor.attribute(new KillAttributor.Input(VICTIM, Optional.empty(), DeathCause.ENVIRONMENTAL,
                1000, List.of(hits), 200));
    }

    @Test
    void theWindowIsInclusiveAndSkipsFutureAndSelfHitsWithTiesToTheLaterEntry() {
        // 800 is exactly 1000 - 200, so it counts; 799 falls outside.
        assertEquals(Optional.of(A), fallAt1000(hit(A, 800)));
        assertEquals(Optional.empty(), fallAt1000(hit(A, 799)));
        // B's hit at 1001 comes after the death and, next line, the victim's own hit is skipped; A
        // keeps the credit both times.
        assertEquals(Optional.of(A), fallAt1000(hit(A, 900), hit(B, 1001)));
        assertEquals(Optional.of(A), fallAt1000(hit(A, 900), hit(VICTIM, 950)));
        // Two hits tie at 900 and the later entry, B, wins.
        assertEquals(Optional.of(B), fallAt1000(hit(A, 900), hit(B, 900)));
    }

    @Test
    void theLedgerKeepsItsEdgeAndPurgesOutOfOrderAndEmptiedVictims() {
        DamageLedger ledger = new DamageLedger();
        ledger.record(VICTIM, hit(A, 900), 100);
        ledger.record(VICTIM, hit(B, 800), 100);
        ledger.record(VICTIM, hit(A, 1000), 100);
        // At 1000 with 100 the edge is 900, so A's hit at exactly 900 stays; B's hit at 800,
        // recorded after a later one, is gone.
        assertEquals(List.of(hit(A, 900), hit(A, 1000)), ledger.entries(VICTIM, 1000, 100));
        // At 1101 every entry is past the edge, and the emptied victim is removed as well.
        assertEquals(List.of(), ledger.entries(VICTIM, 1101, 100));
        assertEquals(0, ledger.victimCount());
    }

    @Test
    void anOfflineOwnerIsCreditedAndAProjectilesMarkGoesBeforeItsShooters(@TempDir Path world) throws Exception {
        MinecraftServer server = TestHost.start(world);
        Wolf wolf = new Wolf(server.overworld());
        wolf.setOwnerUUID(A);
        assertEquals(Optional.of(A), ResponsibleResolver.resolve(new DamageSource(DamageTypes.MOB_ATTACK, wolf, wolf), true));

        Zombie shooter = new Zombie(server.overworld());
        Arrow arrow = new Arrow(server.overworld());
        // The shooter's mark for A decides until the arrow carries its own mark for B.
        BCAttachments.mark(shooter, A, 0);
        assertEquals(Optional.of(A), ResponsibleResolver.resolve(new DamageSource(DamageTypes.ARROW, arrow, shooter), true));
        BCAttachments.mark(arrow, B, 0);
        assertEquals(Optional.of(B), ResponsibleResolver.resolve(new DamageSource(DamageTypes.ARROW, arrow, shooter), true));
        server.stopServer();
    }
}
