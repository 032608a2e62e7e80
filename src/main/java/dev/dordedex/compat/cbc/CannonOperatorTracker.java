package dev.dordedex.compat.cbc;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;

/**
 * Remembers the last player to operate a given cannon mount or launcher, so a
 * projectile spawned within a bounded window afterwards can be credited to them.
 */
public final class CannonOperatorTracker {

    public record Interaction(UUID player, long gameTime) {
    }

    private final Map<GlobalPos, Interaction> lastInteraction = new HashMap<>();

    public void record(GlobalPos mount, UUID player, long gameTime) {
        // Last writer wins: a later click by another player replaces the earlier operator for that
        // block.
        lastInteraction.put(mount, new Interaction(player, gameTime));
    }

    /** The operator of {@code mount} if they acted within {@code windowTicks} of {@code now}. */
    public Optional<UUID> operator(GlobalPos mount, long now, long windowTicks) {
        Interaction i = lastInteraction.get(mount);
        // Times after now are rejected, and the window is inclusive. Recorded at 100 with a
        // 40-tick window, now 140 still credits but 141 does not.
        if (i == null || i.gameTime() > now || now - i.gameTime() > windowTicks) {
            return Optional.empty();
        }
        return Optional.of(i.player());
    }

    /**
     * The single player who recently operated any tracked block within
     * {@code reach} of {@code center}; empty if there is none or if several
     * different players qualify.
     */
    public Optional<UUID> operatorNear(GlobalPos center, int reach, long now, long windowTicks) {
        UUID found = null;
        for (Map.Entry<GlobalPos, Interaction> e : lastInteraction.entrySet()) {
            GlobalPos pos = e.getKey();
            Interaction i = e.getValue();
            if (!pos.dimension().equals(center.dimension())
                    || chebyshev(pos.pos(), center.pos()) > reach
                    || i.gameTime() > now || now - i.gameTime() > windowTicks) {
                continue;
            }
            // The same player on several blocks still counts as one operator. Two different
            // players make the answer ambiguous, so nobody is credited.
            if (found != null && !found.equals(i.player())) {
                return Optional.empty();
            }
            found = i.player();
        }
        return Optional.ofNullable(found);
    }

    /**
     * This is cube distance: (0,0,0) to (2,-1,1) is 2, so reach 2 covers a 5x5x5 cube.
     */
    private static int chebyshev(BlockPos a, BlockPos b) {
        return Math.max(Math.abs(a.getX() - b.getX()),
                Math.max(Math.abs(a.getY() - b.getY()), Math.abs(a.getZ() - b.getZ())));
    }

    /** Drops interactions older than {@code windowTicks} to bound memory. */
    public void purge(long now, long windowTicks) {
        lastInteraction.values().removeIf(i -> now - i.gameTime() > windowTicks);
    }

    public void clear() {
        lastInteraction.clear();
    }

    public int size() {
        return lastInteraction.size();
    }
}
