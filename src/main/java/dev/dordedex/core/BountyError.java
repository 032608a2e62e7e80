package dev.dordedex.core;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/** Why a bounty operation failed. Each reason has a translated message. */
public enum BountyError {
    INVALID_SLOT,
    SELF_TARGET,
    UNKNOWN_TARGET,
    INVALID_QUANTITY,
    BLACKLISTED,
    EMPTY_SLOT,
    LIMIT_REACHED,
    NOT_ACTIVE,
    NOT_FOUND,
    NOT_OWNER,
    COMBAT_LOCKED,
    NOT_ALIVE,
    NOTHING_TO_CLAIM,
    NO_MENU;

    /** The player-facing text, from the key dordedex.error.<name in lower case>. */
    public Component message() {
        return Component.translatable("dordedex.error." + name().toLowerCase(Locale.ROOT));
    }
}
