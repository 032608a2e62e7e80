/*
 * Holds the server's bounty state (active bounties keyed by id, a bounded history of closed
 * bounties, pending item deliveries and last-known player names) and converts it to and from NBT
 * for the world save. Public accessors hand out read-only views or copies, and the package-private
 * methods change the state. load builds a fresh instance from a tag. Active and delivery records
 * that fail to decode are parked as raw tags, and save writes them back unchanged, so a bad record
 * survives save/load round trips. History records that fail to decode are skipped. writeBounty and
 * readBounty are the per-record pair used for both the active and history lists.
 */
package dev.dordedex.core;

import dev.dordedex.DordeDex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * Persistent bounty state. Active entries carry full ItemStack rewards with
 * components, while closed history entries are read back with only a
 * {@link Bounty.RewardSummary}.
 */
public class BountySavedData extends SavedData {

    public static final String NAME = "dordedex_bounties";
    /**
     * Pairs the no-argument constructor, used when no saved data exists yet, with load, used when
     * a saved tag is present.
     */
    public static final SavedData.Factory<BountySavedData> FACTORY =
            new SavedData.Factory<>(BountySavedData::new, BountySavedData::load);

    private static final int FORMAT_VERSION = 1;

    /**
     * Insertion-ordered, so activeBounties and save both walk bounties in the order they were
     * first put; re-putting an existing id keeps its original position.
     */
    private final Map<UUID, Bounty> active = new LinkedHashMap<>();
    /**
     * Oldest closed bounty first: addHistory appends at the back and trims from the front.
     */
    private final Deque<Bounty> history = new ArrayDeque<>();
    private final List<PendingDelivery> deliveries = new ArrayList<>();
    /** Raw tags of active/delivery records that failed to decode, preserved verbatim on save. */
    private final List<CompoundTag> unreadableBounties = new ArrayList<>();
    /**
     * Raw delivery tags that failed to decode; save appends them after the decoded deliveries.
     */
    private final List<CompoundTag> unreadableDeliveries = new ArrayList<>();
    /** Last-known name per UUID. Insertion-ordered for stable display. */
    private final Map<UUID, String> knownPlayers = new LinkedHashMap<>();

    public Collection<Bounty> activeBounties() {
        // A live read-only view, so later putActive and removeActive calls show through it, unlike
        // history(), which returns a snapshot.
        return Collections.unmodifiableCollection(active.values());
    }

    public Optional<Bounty> active(UUID id) {
        return Optional.ofNullable(active.get(id));
    }

    public List<Bounty> history() {
        return List.copyOf(history);
    }

    public List<PendingDelivery> deliveries() {
        return Collections.unmodifiableList(deliveries);
    }

    /** Last-known display name for a player, if this server has ever seen them. */
    public Optional<String> knownName(UUID player) {
        return Optional.ofNullable(knownPlayers.get(player));
    }

    /**
     * Everyone this server has seen, in first-seen order. Offline players count.
     */
    public Map<UUID, String> knownPlayers() {
        return Collections.unmodifiableMap(knownPlayers);
    }

    /**
     * Remember a player name. Returns true when this server didn't already know
     * it exactly, i.e. when the in-memory lookup should be refreshed too.
     */
    boolean rememberPlayer(UUID player, String name) {
        // Map.put returns the previous name or null, so a first sighting returns true, and a
        // rename returns true. Repeating the same name returns false. name must be non-null
        // because equals is called on it.
        return !name.equals(knownPlayers.put(player, name));
    }

    /** Entries that failed to decode and were preserved verbatim for recovery. */
    public int unreadableEntries() {
        // For example, two undecodable bounties and one undecodable delivery report 3.
        return unreadableBounties.size() + unreadableDeliveries.size();
    }

    void putActive(Bounty bounty) {
        // Keeps the rule that the active map holds only ACTIVE bounties, which load enforces the
        // same way.
        if (!bounty.isActive()) {
            throw new IllegalArgumentException("Not active: " + bounty.id());
        }
        active.put(bounty.id(), bounty);
    }

    void removeActive(UUID id) {
        active.remove(id);
    }

    /**
     * Appends first, then trims oldest entries until the size is at most maxSize. With maxSize 3
     * and three entries held, the new one makes four and the oldest is dropped. A negative maxSize
     * counts as 0 and empties the history, including the bounty just added.
     */
    void addHistory(Bounty closed, int maxSize) {
        history.addLast(closed);
        while (history.size() > Math.max(0, maxSize)) {
            history.removeFirst();
        }
    }

    void addDelivery(PendingDelivery delivery) {
        deliveries.add(delivery);
    }

    boolean removeDelivery(PendingDelivery delivery) {
        // Removes the first entry equal to the given delivery and reports whether one was found.
        return deliveries.remove(delivery);
    }

    /**
     * Also discards the preserved unreadable records, so the next save no longer writes them.
     */
    void clearAll() {
        active.clear();
        history.clear();
        deliveries.clear();
        unreadableBounties.clear();
        unreadableDeliveries.clear();
        knownPlayers.clear();
    }

    // --- persistence ----------------------------------------------------------------

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("FormatVersion", FORMAT_VERSION);

        ListTag activeList = new ListTag();
        active.values().forEach(b -> activeList.add(writeBounty(b, registries)));
        // Unreadable records ride along verbatim: never silently drop saved items.
        unreadableBounties.forEach(raw -> activeList.add(raw.copy()));
        // Because raw records are appended after the decoded ones, they come after all readable
        // bounties once reloaded.
        tag.put("Active", activeList);

        ListTag historyList = new ListTag();
        // History has no raw-preservation list, so a history record that failed to decode on load
        // is not written back here.
        history.forEach(b -> historyList.add(writeBounty(b, registries)));
        tag.put("History", historyList);

        ListTag deliveryList = new ListTag();
        deliveries.forEach(d -> deliveryList.add(writeDelivery(d, registries)));
        unreadableDeliveries.forEach(raw -> deliveryList.add(raw.copy()));
        tag.put("Deliveries", deliveryList);

        ListTag known = new ListTag();
        knownPlayers.forEach((id, name) -> {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("Id", id);
            entry.putString("Name", name);
            known.add(entry);
        });
        tag.put("KnownPlayers", known);
        return tag;
    }

    public static BountySavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        BountySavedData data = new BountySavedData();

        // getList yields an empty list when the key is missing or holds another type, so a save
        // lacking a section loads with that collection empty.
        for (Tag t : tag.getList("Active", Tag.TAG_COMPOUND)) {
            CompoundTag raw = (CompoundTag) t;
            Bounty b = readBounty(raw, registries);
            // A record that decodes but is not ACTIVE is also kept raw here rather than moved into
            // history.
            if (b == null || !b.isActive()) {
                DordeDex.LOGGER.error("Blood Contracts: could not decode active bounty {}; keeping its raw data untouched", raw);
                // A copy, so the preserved tag does not share structure with the tag being loaded.
                data.unreadableBounties.add(raw.copy());
                continue;
            }
            data.active.put(b.id(), b);
        }

        for (Tag t : tag.getList("History", Tag.TAG_COMPOUND)) {
            Bounty b = readBounty((CompoundTag) t, registries);
            // Undecodable or still-ACTIVE history records are dropped without logging here;
            // readBounty has already logged parse exceptions.
            if (b != null && !b.isActive()) {
                data.history.addLast(b);
            }
        }

        for (Tag t : tag.getList("Deliveries", Tag.TAG_COMPOUND)) {
            CompoundTag raw = (CompoundTag) t;
            PendingDelivery d = readDelivery(raw, registries);
            if (d != null) {
                data.deliveries.add(d);
            } else {
                DordeDex.LOGGER.error("Blood Contracts: could not decode pending delivery {}; keeping its raw data untouched", raw);
                data.unreadableDeliveries.add(raw.copy());
            }
        }

        for (Tag t : tag.getList("KnownPlayers", Tag.TAG_COMPOUND)) {
            CompoundTag entry = (CompoundTag) t;
            // Entries without an Id are skipped.
            if (entry.hasUUID("Id")) {
                data.knownPlayers.put(entry.getUUID("Id"), entry.getString("Name"));
            }
        }
        return data;
    }

    /**
     * Rewards is written only when non-empty, and ClaimedBy only when non-null. readBounty reads a
     * missing ClaimedBy back as null and rejects an ACTIVE record without rewards.
     */
    static CompoundTag writeBounty(Bounty b, HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("Id", b.id());
        tag.putUUID("Sponsor", b.sponsor());
        tag.putUUID("Target", b.target());
        if (!b.rewards().isEmpty()) {
            ListTag rewards = new ListTag();
            b.rewards().forEach(stack -> rewards.add(stack.save(registries)));
            tag.put("Rewards", rewards);
        }
        tag.putLong("CreatedAt", b.createdAt());
        tag.putString("State", b.state().name());
        if (b.claimedBy() != null) {
            tag.putUUID("ClaimedBy", b.claimedBy());
        }
        tag.putLong("ClosedAt", b.closedAt());
        ListTag summary = new ListTag();
        for (Bounty.RewardSummary s : b.summary()) {
            CompoundTag entry = new CompoundTag();
            // Stored as the id's text form so readBounty can recover it with tryParse.
            entry.putString("Item", s.item().toString());
            entry.putInt("Count", s.count());
            summary.add(entry);
        }
        tag.put("Summary", summary);
        return tag;
    }

    @Nullable
    static Bounty readBounty(CompoundTag tag, HolderLookup.Provider registries) {
        try {
            // valueOf throws for a missing or unknown state name; the catch below turns that into
            // null.
            BountyState state = BountyState.valueOf(tag.getString("State"));
            List<ItemStack> rewards = new ArrayList<>();
            // Only ACTIVE records decode full reward stacks. Closed records keep an empty reward
            // list and describe their rewards through the summary alone.
            if (state == BountyState.ACTIVE) {
                // Multi-stack rewards are "Rewards"; "Reward" is the older single-stack key.
                List<CompoundTag> raw = new ArrayList<>();
                // When both keys are present, "Rewards" wins and "Reward" is ignored.
                if (tag.contains("Rewards", Tag.TAG_LIST)) {
                    tag.getList("Rewards", Tag.TAG_COMPOUND).forEach(rewardTag -> raw.add((CompoundTag) rewardTag));
                } else if (tag.contains("Reward", Tag.TAG_COMPOUND)) {
                    raw.add(tag.getCompound("Reward"));
                }
                for (CompoundTag stackTag : raw) {
                    Optional<ItemStack> parsed = ItemStack.parse(registries, stackTag);
                    if (parsed.isEmpty() || parsed.get().isEmpty()) {
                        // An active bounty's reward is escrow: if any reward stack
                        // can't decode, treat the entry as unreadable. Dropping it,
                        // or substituting a default, would destroy real saved items.
                        return null;
                    }
                    rewards.add(parsed.get());
                }
                // An ACTIVE record with neither reward key has nothing in escrow and is treated as
                // unreadable.
                if (rewards.isEmpty()) {
                    return null;
                }
            }
            List<Bounty.RewardSummary> summary = new ArrayList<>();
            // The summary comes from the first source present: the Summary list, then the older
            // RewardItem/RewardCount pair, then the decoded rewards. The last only yields rows for
            // ACTIVE records, so an old active record holding just "Reward" gets one summary row
            // built from its parsed stack.
            if (tag.contains("Summary", Tag.TAG_LIST)) {
                for (Tag t : tag.getList("Summary", Tag.TAG_COMPOUND)) {
                    CompoundTag entry = (CompoundTag) t;
                    // An unparseable item id falls back to air instead of failing the whole
                    // record.
                    ResourceLocation item = ResourceLocation.tryParse(entry.getString("Item"));
                    summary.add(new Bounty.RewardSummary(
                            item != null ? item : ResourceLocation.withDefaultNamespace("air"),
                            entry.getInt("Count")));
                }
            } else if (tag.contains("RewardItem")) {
                // Older records store a single reward item and count; migrate it to one summary row.
                ResourceLocation item = ResourceLocation.tryParse(tag.getString("RewardItem"));
                summary.add(new Bounty.RewardSummary(
                        item != null ? item : ResourceLocation.withDefaultNamespace("air"),
                        tag.getInt("RewardCount")));
            } else {
                // For a closed record with neither summary form, rewards is empty here, so the
                // summary stays empty.
                rewards.forEach(r -> summary.add(Bounty.RewardSummary.of(r)));
            }
            return new Bounty(
                    tag.getUUID("Id"),
                    tag.getUUID("Sponsor"),
                    tag.getUUID("Target"),
                    rewards,
                    tag.getLong("CreatedAt"),
                    state,
                    tag.hasUUID("ClaimedBy") ? tag.getUUID("ClaimedBy") : null,
                    tag.getLong("ClosedAt"),
                    summary);
        } catch (RuntimeException e) {
            // Callers read null as undecodable: load keeps an active record's raw tag but drops a
            // history record.
            DordeDex.LOGGER.error("Blood Contracts: malformed bounty entry {}", tag, e);
            return null;
        }
    }

    static CompoundTag writeDelivery(PendingDelivery d, HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("Id", d.id());
        tag.putUUID("Recipient", d.recipient());
        // Saved with the registries so item components survive, mirroring the parse in
        // readDelivery.
        tag.put("Item", d.stack().save(registries));
        tag.putUUID("Bounty", d.bountyId());
        tag.putString("Reason", d.reason().name());
        return tag;
    }

    @Nullable
    static PendingDelivery readDelivery(CompoundTag tag, HolderLookup.Provider registries) {
        try {
            // getCompound yields an empty compound when "Item" is missing, which makes parsing
            // fail or give an empty stack; both return null below.
            Optional<ItemStack> stack = ItemStack.parse(registries, tag.getCompound("Item"));
            // Checked here so an empty stack returns null without reaching PendingDelivery's
            // constructor, which throws for empty stacks.
            if (stack.isEmpty() || stack.get().isEmpty()) {
                return null;
            }
            // An unknown Reason name makes valueOf throw, which the catch below logs and turns
            // into null.
            return new PendingDelivery(
                    tag.getUUID("Id"),
                    tag.getUUID("Recipient"),
                    stack.get(),
                    tag.getUUID("Bounty"),
                    PendingDelivery.Reason.valueOf(tag.getString("Reason")));
        } catch (RuntimeException e) {
            DordeDex.LOGGER.error("Blood Contracts: malformed delivery entry {}", tag, e);
            return null;
        }
    }
}
