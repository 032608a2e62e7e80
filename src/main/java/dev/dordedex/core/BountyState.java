package dev.dordedex.core;

/** Status of a bounty: ACTIVE, then CLAIMED or CANCELLED. */
public enum BountyState {
    /**
     * Saved by name; renaming a constant breaks stored records.
     */
    ACTIVE,
    CLAIMED,
    CANCELLED
}
