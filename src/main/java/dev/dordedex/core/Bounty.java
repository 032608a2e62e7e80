package dev.dordedex.core;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * A bounty. Immutable: every mutation produces a new instance.
 * <p>{@code rewards} holds 1 to {@value #MAX_REWARD_STACKS} stacks while the bounty
 * is {@link BountyState#ACTIVE}, and is empty once it is closed.
 * <p>{@code summary} is the icon/name list of the rewards (slot icons, history), kept
 * with its counts once the stacks are gone.
 */
public record Bounty(
        UUID id,
        UUID sponsor,
        UUID target,
        List<ItemStack> rewards,
        long createdAt,
        BountyState state,
        @Nullable UUID claimedBy,
        long closedAt,
        List<RewardSummary> summary
) {
    /** Maximum number of reward stacks per bounty. */
    public static final int MAX_REWARD_STACKS = 9;

    /**
     * List.copyOf fixes the list contents and rejects null elements. The stacks themselves are not
     * copied here; create() and displayStacks() copy them.
     */
    public Bounty {
        Objects.requireNonNull(id);
        Objects.requireNonNull(sponsor);
        Objects.requireNonNull(target);
        Objects.requireNonNull(state);
        rewards = List.copyOf(rewards);
        summary = List.copyOf(summary);
        // Rewards: ACTIVE holds 1 to 9 non-empty stacks, and every other state holds none. The
        // summary is not checked against the rewards.
        if (state == BountyState.ACTIVE) {
            if (rewards.isEmpty() || rewards.size() > MAX_REWARD_STACKS
                    || rewards.stream().anyMatch(ItemStack::isEmpty)) {
                throw new IllegalArgumentException("An active bounty must hold 1 to " + MAX_REWARD_STACKS + " non-empty stacks");
            }
        } else if (!rewards.isEmpty()) {
            throw new IllegalArgumentException("A closed bounty cannot hold an item");
        }
        // Only CLAIMED requires a hunter. Other states are not required to have a null claimedBy.
        if (state == BountyState.CLAIMED && claimedBy == null) {
            throw new IllegalArgumentException("A claimed bounty needs a hunter");
        }
    }

    // --- factories ---

    /** Creates an active bounty holding the given item list (1 to {@value #MAX_REWARD_STACKS} stacks).
     *  @throws IllegalArgumentException if sponsor == target or on invalid rewards */
    public static Bounty create(UUID id, UUID sponsor, UUID target, List<ItemStack> rewards, long now) {
        if (sponsor.equals(target)) {
            throw new IllegalArgumentException("Sponsor and target must differ");
        }
        // Copying detaches the stored stacks from the caller's. The summary is taken from the same
        // copies, so their counts match.
        List<ItemStack> copies = rewards.stream().map(ItemStack::copy).toList();
        return new Bounty(id, sponsor, target, copies, now, BountyState.ACTIVE, null, 0L,
                copies.stream().map(RewardSummary::of).toList());
    }

    /** Convenience for a single-item bounty. */
    public static Bounty create(UUID id, UUID sponsor, UUID target, ItemStack reward, long now) {
        return create(id, sponsor, target, List.of(reward), now);
    }

    // --- state ---

    public boolean isActive() {
        return state == BountyState.ACTIVE;
    }

    /** A hunter can never be the sponsor or the target. */
    public boolean isEligibleHunter(UUID hunter) {
        return !hunter.equals(sponsor) && !hunter.equals(target);
    }

    // --- transitions ---

    /** @throws IllegalStateException if the bounty is not active or the hunter is ineligible */
    public Bounty claim(UUID hunter, long now) {
        requireActive();
        if (!isEligibleHunter(hunter)) {
            throw new IllegalStateException("Hunter " + hunter + " is not eligible for bounty " + id);
        }
        // The new instance holds no stacks. After this call, the items are only reachable through
        // the rewards of the instance it was called on.
        return new Bounty(id, sponsor, target, List.of(), createdAt, BountyState.CLAIMED, hunter, now, summary);
    }

    /** @throws IllegalStateException if the bounty is not active */
    public Bounty cancel(long now) {
        requireActive();
        return new Bounty(id, sponsor, target, List.of(), createdAt, BountyState.CANCELLED, null, now, summary);
    }

    private void requireActive() {
        if (state != BountyState.ACTIVE) {
            throw new IllegalStateException("Bounty " + id + " is " + state + ", not ACTIVE");
        }
    }

    // --- display ---

    /**
     * Rebuilds the item list displayed in the interface: the real stacks while active,
     * otherwise {@code summary} rebuilt from the registry (without the original item data).
     */
    public List<ItemStack> displayStacks() {
        if (isActive()) {
            // The copies keep the interface from changing the counts or data of the stacks the
            // bounty holds.
            return rewards.stream().map(ItemStack::copy).toList();
        }
        return summary.stream()
                .map(s -> new ItemStack(BuiltInRegistries.ITEM.get(s.item()), Math.max(1, s.count())))
                .toList();
    }

    /** Short id displayed to players (first 8 characters of the UUID). */
    public String shortId() {
        // These are the first 8 hex digits of the 36-character UUID text. Two bounties can share
        // them.
        return id.toString().substring(0, 8);
    }

    @Nullable
    public UUID claimedBy() {
        return claimedBy;
    }

    /**
     * What remains of a reward once the bounty is closed: enough to draw the item in the slots
     * and the history, without keeping the ItemStack.
     */
    public record RewardSummary(ResourceLocation item, int count) {
        public static RewardSummary of(ItemStack stack) {
            return new RewardSummary(BuiltInRegistries.ITEM.getKey(stack.getItem()), stack.getCount());
        }
    }
}
