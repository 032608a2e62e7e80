package dev.dordedex.attribution;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Recent-damage ledger: which player attacked which victim, and when.
 * This is what lets environmental deaths be credited to the attacker — a kill
 * is yours if you damaged the victim within the attribution window.
 *
 * Pure data structure: no Minecraft types except UUID, entirely unit-testable.
 */
public final class DamageLedger
{
    public record Entry(UUID attacker, long gameTime, float amount, String damageType) {}

    /**
     * Deques are appended in call order. They are oldest first only if callers record in
     * non-decreasing game time.
     */
    private final Map<UUID, Deque<Entry>> byVictim = new HashMap<>();

    public void record(UUID victim, Entry entry, long retentionTicks)
    {
        Deque<Entry> entries = byVictim.computeIfAbsent(victim, k -> new ArrayDeque<>());
        entries.addLast(entry);
        // The new entry's time is used as "now". With a retention of 100 and an entry at 1000,
        // entries before 900 are dropped and one at exactly 900 stays.
        purge(entries, entry.gameTime(), retentionTicks);
    }

    /** Entries for victim, oldest first, after purging older than retention. */
    public List<Entry> entries(UUID victim, long now, long retentionTicks)
    {
        Deque<Entry> entries = byVictim.get(victim);
        if (entries == null) return List.of();
        purge(entries, now, retentionTicks);
        if (entries.isEmpty())
        {
            // Empty deques are removed so that victimCount counts only victims with live entries.
            byVictim.remove(victim);
            return List.of();
        }
        // Returns an immutable copy; callers cannot change the ledger through it.
        return List.copyOf(entries);
    }

    public void purgeAll(long now, long retentionTicks)
    {
        Iterator<Deque<Entry>> it = byVictim.values().iterator();
        while (it.hasNext())
        {
            Deque<Entry> entries = it.next();
            purge(entries, now, retentionTicks);
            if (entries.isEmpty()) it.remove();
        }
    }

    public void clear(UUID victim)
    {
        byVictim.remove(victim);
    }

    public void clearAll()
    {
        byVictim.clear();
    }

    public int victimCount()
    {
        return byVictim.size();
    }

    private static void purge(Deque<Entry> entries, long now, long retentionTicks)
    {
        long oldest = now - retentionTicks;
        // removeIf scans every entry, not just the head, so out-of-order entries are still purged.
        entries.removeIf(e -> e.gameTime() < oldest);
    }
}
