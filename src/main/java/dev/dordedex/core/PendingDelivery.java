package dev.dordedex.core;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.world.item.ItemStack;

/**
 * An item awaiting transfer to a player, either as a reward or as a refund.
 */
public record PendingDelivery(
        UUID id,
        UUID recipient,
        ItemStack stack,
        UUID bountyId,
        Reason reason) {

    /**
     * Saved by name; renaming a constant breaks decoding of stored deliveries.
     */
    public enum Reason {
        REWARD,
        REFUND
    }

    public PendingDelivery {
        Objects.requireNonNull(id);
        Objects.requireNonNull(recipient);
        Objects.requireNonNull(bountyId);
        Objects.requireNonNull(reason);
        // Empty stacks are rejected, so every saved delivery carries an item that readDelivery
        // will accept.
        if (stack.isEmpty()) {
            throw new IllegalArgumentException("A delivery must carry an item");
        }
    }
}
