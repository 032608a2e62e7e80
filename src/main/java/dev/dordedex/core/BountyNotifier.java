package dev.dordedex.core;

import java.util.List;
import java.util.Objects;

import net.minecraft.server.level.ServerPlayer;

/**
 * Seam for player-facing notifications. Core never formats chat itself: an implementation is
 * installed at runtime via {@link #set}; the default is a no-op.
 */
public interface BountyNotifier {

    /**
     * The no-op default means callers never need a null check before notifying.
     */
    BountyNotifier NONE = new BountyNotifier() {
        @Override
        public void bountyPlaced(ServerPlayer target, Bounty bounty, String sponsorName) {
        }

        @Override
        public void bountiesOnLogin(ServerPlayer target, List<Bounty> bounties) {
        }

        @Override
        public void rewardsAvailable(ServerPlayer player, int count) {
        }
    };

    /** Called on the target when a new bounty is placed on them. */
    void bountyPlaced(ServerPlayer target, Bounty bounty, String sponsorName);

    /** Called on the target at login if bounties are active on them. */
    void bountiesOnLogin(ServerPlayer target, List<Bounty> bounties);

    /** Called when deliveries are waiting (at login, claim, or cancel refund). */
    void rewardsAvailable(ServerPlayer player, int count);

    /** The installed notifier (default: {@link #NONE}). */
    static BountyNotifier get() {
        return Holder.current;
    }

    static void set(BountyNotifier notifier) {
        // Null is rejected, so get() never returns null.
        Holder.current = Objects.requireNonNull(notifier);
    }

    /** Holds the installed notifier; interface fields can't be reassigned. */
    final class Holder {
        /**
         * Volatile, so a notifier installed on one thread is seen by every thread that reads it.
         */
        private static volatile BountyNotifier current = NONE;

        private Holder() {
        }
    }
}
