/*
 * Builds one NeoForge config spec in the static block, nesting keys under the "attribution" and
 * "bounties" sections, with debugLogging added after the last pop so it sits at the root. Every
 * public accessor reads its value through get, which returns the declared default until the spec
 * is loaded. Callers can therefore query settings before the config file is read. Only
 * cancelLockTicks transforms its value, turning the stored seconds into ticks.
 */
package dev.dordedex.config;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/** The mod's server config. */
public final class BCConfig {

    /**
     * Assigned last in the static block, once every value below has been defined on the builder.
     */
    public static final ModConfigSpec SPEC;

    /**
     * Range 1 to 72000 ticks; at 20 ticks per second the default 200 is 10 seconds and the maximum
     * is one hour.
     */
    public static final ModConfigSpec.IntValue ATTRIBUTION_WINDOW_TICKS;
    public static final ModConfigSpec.IntValue CANNON_OPERATOR_WINDOW_TICKS;
    /**
     * Stored in seconds, unlike the two tick windows, and read only in ticks through
     * cancelLockTicks; 0 is allowed and turns the lock off.
     */
    public static final ModConfigSpec.IntValue CANCEL_LOCK_SECONDS;
    public static final ModConfigSpec.IntValue MAX_ACTIVE_BOUNTIES_PER_SPONSOR;
    /**
     * Holds raw id strings; each entry must parse as a resource location, and an empty list is
     * valid.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> REWARD_BLACKLIST;
    public static final ModConfigSpec.BooleanValue CREDIT_TAMED_PETS;
    public static final ModConfigSpec.BooleanValue SHOW_SPONSOR;
    public static final ModConfigSpec.BooleanValue ALERT_REVEALS_SPONSOR;
    /**
     * Zero is within range.
     */
    public static final ModConfigSpec.IntValue HISTORY_SIZE;
    // --- debug ---
    public static final ModConfigSpec.BooleanValue DEBUG_LOGGING;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Each push nests the keys defined after it under that section name until the matching
        // pop.
        b.push("attribution");
        ATTRIBUTION_WINDOW_TICKS = b
                .comment("How long (ticks) damage from a player keeps them responsible for an environmental death (void, fall, lava...).")
                .defineInRange("attributionWindowTicks", 200, 1, 72000);
        CANNON_OPERATOR_WINDOW_TICKS = b
                .comment("Create Big Cannons: a shot is credited to the last player who directly operated the cannon within this many ticks.")
                .defineInRange("cannonOperatorWindowTicks", 200, 1, 72000);
        CREDIT_TAMED_PETS = b
                .comment("Credit the owner when a tamed pet (wolf...) kills a target.")
                .define("creditTamedPets", true);
        b.pop();

        b.push("bounties");
        CANCEL_LOCK_SECONDS = b
                .comment("A sponsor cannot cancel a bounty while its target took damage from an eligible player within this many seconds.")
                .defineInRange("cancelLockSeconds", 30, 0, 3600);
        MAX_ACTIVE_BOUNTIES_PER_SPONSOR = b
                .comment("Maximum number of active bounties a single player can sponsor.")
                .defineInRange("maxActiveBountiesPerSponsor", 5, 1, 1000);
        // tryParse returns null for a malformed id, so such an entry fails validation. The
        // supplier gives the value for a newly added element.
        REWARD_BLACKLIST = b
                .comment("Item ids that cannot be used as a reward, e.g. [\"minecraft:bedrock\"].")
                .defineListAllowEmpty("rewardBlacklist", List.of(), () -> "minecraft:air",
                        o -> o instanceof String s && ResourceLocation.tryParse(s) != null);
        SHOW_SPONSOR = b
                .comment("Show the sponsor's name in the public bounty list.")
                .define("showSponsor", false);
        ALERT_REVEALS_SPONSOR = b
                .comment("The alert shown to an online target when a bounty is placed on them names the sponsor (independent of showSponsor).")
                .define("alertRevealsSponsor", true);
        HISTORY_SIZE = b
                .comment("How many closed (claimed or cancelled) bounties are kept in the history.")
                .defineInRange("historySize", 200, 0, 100000);
        // After this pop the builder is back at the root, so debugLogging becomes a top-level key
        // rather than part of "bounties".
        b.pop();

        // --- debug ---
        DEBUG_LOGGING = b
                .comment("Log every bounty mutation and attribution decision (bounty id and UUIDs).")
                .define("debugLogging", false);

        SPEC = b.build();
    }

    private BCConfig() {
    }

    /**
     * Reads a config value, falling back on the defaults declared in {@link #SPEC}
     * while the config is not loaded.
     */
    private static <T> T get(ModConfigSpec.ConfigValue<T> value) {
        // isLoaded is false until the config file has been read, so the declared default is
        // returned instead of calling get on an unloaded value.
        return SPEC.isLoaded() ? value.get() : value.getDefault();
    }

    public static int attributionWindowTicks() {
        return get(ATTRIBUTION_WINDOW_TICKS);
    }

    public static int cannonOperatorWindowTicks() {
        return get(CANNON_OPERATOR_WINDOW_TICKS);
    }

    /** Duration converted to ticks. */
    public static int cancelLockTicks() {
        // Example: the default 30 seconds gives 600 ticks; the maximum 3600 seconds gives 72000
        // ticks, far below int overflow.
        return get(CANCEL_LOCK_SECONDS) * 20;
    }

    public static int maxActiveBountiesPerSponsor() {
        return get(MAX_ACTIVE_BOUNTIES_PER_SPONSOR);
    }

    public static List<? extends String> rewardBlacklist() {
        return get(REWARD_BLACKLIST);
    }

    public static boolean creditTamedPets() {
        return get(CREDIT_TAMED_PETS);
    }

    public static boolean showSponsor() {
        return get(SHOW_SPONSOR);
    }

    public static boolean alertRevealsSponsor() {
        return get(ALERT_REVEALS_SPONSOR);
    }

    public static int historySize() {
        return get(HISTORY_SIZE);
    }

    public static boolean debug() {
        return get(DEBUG_LOGGING);
    }
}
