package dev.dordedex.attribution;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * Pure function deciding who gets credit for a player death.
 *
 * A death caused by a command (e.g. {@code /kill}) is NEVER attributed,
 * regardless of recent damage.
 *
 * Environmental deaths (drowning, lava, fall, void, fire...) are credited to
 * the most recent player who damaged the victim within the input's window.
 */
public final class KillAttributor
{
    /** Coarse death classification the caller derives from the DamageSource. */
    public enum DeathCause
    {
        COMMAND,
        ENVIRONMENTAL,
        OTHER   // mobs, players, projectiles — anything with a direct actor
    }

    public record Input(
            UUID victim,
            Optional<UUID> directResponsible,   // from resolver (projectile owner, marker...)
            DeathCause cause,
            long gameTime,
            List<DamageLedger.Entry> recentDamage,
            int windowTicks
    ) {}

    private KillAttributor() {}

    public static Optional<UUID> attribute(Input in)
    {
        // never credit a command death to a player, ever.
        if (in.cause() == DeathCause.COMMAND) return Optional.empty();

        // Direct actor wins; self-inflicted deaths get no credit.
        if (in.directResponsible().isPresent())
        {
            // A present direct actor ends the decision. If that actor is the victim, the result is
            // empty, with no fallback to the ledger.
            return in.directResponsible().filter(p -> !p.equals(in.victim()));
        }

        // OTHER deaths without a direct actor get no credit.
        if (in.cause() != DeathCause.ENVIRONMENTAL) return Optional.empty();

        // The window is inclusive at both ends. At time 1000 with a window of 200, entries from
        // 800 to 1000 count, while 799 and any future-stamped entry do not.
        long oldest = in.gameTime() - in.windowTicks();
        DamageLedger.Entry best = null;
        // For entries with equal game time, the later one in the list wins.
        for (var e : in.recentDamage())
        {
            if (e.gameTime() < oldest || e.gameTime() > in.gameTime()) continue;
            if (e.attacker().equals(in.victim())) continue;
            // last player wins the credit (they hit them most recently)
            if (best == null || e.gameTime() >= best.gameTime()) best = e;
        }

        return best == null ? Optional.empty() : Optional.of(best.attacker());
    }
}
