package dev.dordedex.core;

import com.mojang.authlib.GameProfile;

import dev.dordedex.DordeDex;
import dev.dordedex.advancement.BountyTrigger;
import dev.dordedex.attribution.BCAttachments;
import dev.dordedex.attribution.DamageLedger;
import dev.dordedex.attribution.KillAttributor;
import dev.dordedex.attribution.ResponsibleResolver;
import dev.dordedex.config.BCConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.world.Container;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.VisibleForTesting;

/**
 * Service layer. Wires persistence, the damage ledger and the attribution engine into the bounty
 * lifecycle: create (escrow), cancel (refund), claim (on a reliable kill) and reward delivery
 * (in-inventory with ground fallback, offline-safe).
 *
 * <p>NOT thread-safe; call from the server thread only.
 *
 * <p>Escrow invariant: a reward leaves the sponsor's inventory on {@link #create} and exists in
 * exactly one place afterwards — the active bounty, or a {@link PendingDelivery} (a refund on
 * cancel, a reward on claim). Mutable {@link #activeBounties()} views are never exposed.
 */
public final class BountyManager {

    /**
     * A static singleton. Only one server binding exists at a time, and get() replaces it when the
     * server changes.
     */
    @Nullable
    private static BountyManager instance;

    private final MinecraftServer server;
    private final DamageLedger ledger = new DamageLedger();

    /** Set of active-bounty target UUIDs, rebuilt lazily on demand. Null when dirty. */
    @Nullable
    private Set<UUID> activeTargets;

    private BountyManager(MinecraftServer server) {
        this.server = server;
    }

    /**
     * Returns the manager bound to the given server. Rebinds automatically when the server
     * instance changes.
     */
    public static BountyManager get(MinecraftServer server) {
        BountyManager current = instance;
        // Identity comparison: a new server instance gets a fresh manager, with an empty damage
        // ledger and target cache, and not the previous world's state.
        if (current == null || current.server != server) {
            current = new BountyManager(server);
            instance = current;
        }
        return current;
    }

    /** Drops the bound manager so a stale server is never reused. */
    public static void release() {
        instance = null;
    }

    public BountySavedData data() {
        // Looked up on every call. The storage key names the saved file, so renaming it leaves
        // existing bounties unread.
        return server.overworld().getDataStorage()
                .computeIfAbsent(BountySavedData.FACTORY, BountySavedData.NAME);
    }

    public DamageLedger ledger() {
        return ledger;
    }

    public long gameTime() {
        return server.overworld().getGameTime();
    }

    // --- Queries ---

    /** Immutable snapshot of the active bounties. */
    public List<Bounty> activeBounties() {
        return List.copyOf(data().activeBounties());
    }

    public Optional<Bounty> findActive(UUID id) {
        return data().active(id);
    }

    /** Snapshots (not live views) of the active bounties targeting or opened by a player. */
    public List<Bounty> activeOn(UUID target) {
        return data().activeBounties().stream().filter(b -> b.target().equals(target)).toList();
    }

    public List<Bounty> activeBy(UUID sponsor) {
        return data().activeBounties().stream().filter(b -> b.sponsor().equals(sponsor)).toList();
    }

    /** History, most recent first. */
    public List<Bounty> history() {
        // Stored history is oldest first. It is reversed on a copy so the stored order is never
        // changed.
        List<Bounty> h = new ArrayList<>(data().history());
        Collections.reverse(h);
        return h;
    }

    /** Finds an active or historical record by id. */
    public Optional<Bounty> findAny(UUID id) {
        return data().active(id).or(() -> data().history().stream()
                .filter(b -> b.id().equals(id)).findFirst());
    }

    /** The rewards a player is currently owed. */
    public List<PendingDelivery> deliveriesFor(UUID player) {
        return data().deliveries().stream().filter(d -> d.recipient().equals(player)).toList();
    }

    /** Whether a player currently has at least one active bounty on their head. */
    public boolean hasActiveBountyOn(UUID target) {
        // Every change to the active set (create, cancel, claimAll, resetForTests) nulls this
        // cache. Otherwise a new target's damage would go unrecorded, or a claimed target would
        // keep logging damage.
        Set<UUID> targets = activeTargets;
        if (targets == null) {
            targets = new HashSet<>();
            for (Bounty b : data().activeBounties()) {
                targets.add(b.target());
            }
            activeTargets = targets;
        }
        return targets.contains(target);
    }

    // --- Player resolution (works online and offline) ---

    /** Whether a uuid is a known player (online, remembered, or in the game profile cache). */
    public boolean isKnownPlayer(UUID uuid) {
        if (server.getPlayerList().getPlayer(uuid) != null
                || data().knownName(uuid).isPresent()) {
            return true;
        }
        GameProfileCache cache = server.getProfileCache();
        return cache != null && cache.get(uuid).isPresent();
    }

    /** Resolves a player name to a uuid. Online first, then remembered names, then the profile cache. */
    public Optional<UUID> findKnownPlayer(String name) {
        ServerPlayer online = server.getPlayerList().getPlayerByName(name);
        if (online != null) {
            return Optional.of(online.getUUID());
        }
        // Names match case-insensitively. If several uuids carry the same name, whichever the map
        // yields first wins.
        for (Map.Entry<UUID, String> e : data().knownPlayers().entrySet()) {
            if (e.getValue().equalsIgnoreCase(name)) {
                return Optional.of(e.getKey());
            }
        }
        GameProfileCache cache = server.getProfileCache();
        return cache == null ? Optional.empty() : cache.get(name).map(GameProfile::getId);
    }

    /** Best-effort display name for a uuid, for messages and broadcasts. */
    public String nameOf(UUID uuid) {
        ServerPlayer online = server.getPlayerList().getPlayer(uuid);
        if (online != null) {
            return online.getGameProfile().getName();
        }
        Optional<String> known = data().knownName(uuid);
        if (known.isPresent()) {
            return known.get();
        }
        GameProfileCache cache = server.getProfileCache();
        if (cache != null) {
            Optional<GameProfile> profile = cache.get(uuid);
            if (profile.isPresent()) {
                return profile.get().getName();
            }
        }
        // Last resort: the first 8 characters of the uuid, e.g. "123e4567" for
        // 123e4567-e89b-12d3-a456-426614174000.
        return uuid.toString().substring(0, 8);
    }

    // --- Create ---

    public BountyResult<Bounty> create(ServerPlayer sponsor, UUID target, Container source, int slot) {
        return create(sponsor, target, source, List.of(slot));
    }

    /**
     * Creates one bounty from up to nine source slots; it counts as a single bounty against the
     * sponsor's limit. Source validation is fully up-front, so a rejected request never moves an
     * item; escrow moves exactly these slots' stacks and nothing else — the sponsor's other items
     * in the same container are untouched. Either every slot escrows into one bounty, or nothing
     * moves.
     */
    public BountyResult<Bounty> create(ServerPlayer sponsor, UUID target, Container source, List<Integer> slots) {
        // Between one and nine slots per bounty.
        if (slots.isEmpty() || slots.size() > Bounty.MAX_REWARD_STACKS) {
            return BountyResult.fail(BountyError.INVALID_SLOT);
        }
        for (int slot : slots) {
            if (slot < 0 || slot >= source.getContainerSize()) {
                return BountyResult.fail(BountyError.INVALID_SLOT);
            }
        }
        // A repeated slot would read the same stack twice and record it as two rewards while
        // escrowing it once.
        if (slots.stream().distinct().count() != slots.size()) {
            return BountyResult.fail(BountyError.INVALID_SLOT);
        }
        if (sponsor.getUUID().equals(target)) {
            return BountyResult.fail(BountyError.SELF_TARGET);
        }
        if (!isKnownPlayer(target)) {
            return BountyResult.fail(BountyError.UNKNOWN_TARGET);
        }
        // Validate every source slot before touching anything — one bad slot rejects the whole request.
        List<Integer> filled = new ArrayList<>();
        for (int slot : slots) {
            ItemStack stack = source.getItem(slot);
            if (stack.isEmpty()) {
                continue; // Empty slots are skipped — they reward nothing.
            }
            // Overstacked source stacks, above the item's max stack size, are rejected.
            if (stack.getCount() <= 0 || stack.getCount() > stack.getMaxStackSize()) {
                return BountyResult.fail(BountyError.INVALID_QUANTITY);
            }
            // The blacklist holds registry ids in string form, e.g. "minecraft:diamond".
            if (BCConfig.rewardBlacklist().contains(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString())) {
                return BountyResult.fail(BountyError.BLACKLISTED);
            }
            filled.add(slot);
        }
        if (filled.isEmpty()) {
            return BountyResult.fail(BountyError.EMPTY_SLOT);
        }
        // Checked after slot validation. The limit counts bounties, not reward stacks.
        if (activeBy(sponsor.getUUID()).size() >= BCConfig.maxActiveBountiesPerSponsor()) {
            return BountyResult.fail(BountyError.LIMIT_REACHED);
        }

        // Rewards must be read before the slots are cleared; in the other order every reward would
        // be EMPTY.
        List<ItemStack> rewards = filled.stream().map(source::getItem).toList();
        Bounty bounty = Bounty.create(UUID.randomUUID(), sponsor.getUUID(), target,
                rewards, System.currentTimeMillis());
        // Escrow: only these slots leave the sponsor's inventory, and only now.
        for (int slot : filled) {
            source.setItem(slot, ItemStack.EMPTY);
        }
        source.setChanged();

        BountySavedData data = data();
        data.putActive(bounty);
        data.setDirty();
        // Invalidate so the new target's damage is tracked from the next hit.
        activeTargets = null;
        debug("created bounty {} sponsor={} target={} rewards={}", bounty.id(), bounty.sponsor(),
                target, bounty.summary());
        BountyTrigger.fire(sponsor, BountyTrigger.Event.PLACED, 1);

        ServerPlayer onlineTarget = server.getPlayerList().getPlayer(target);
        if (onlineTarget != null) {
            BountyNotifier.get().bountyPlaced(onlineTarget, bounty, nameOf(sponsor.getUUID()));
            // The count includes the bounty just placed.
            BountyTrigger.fire(onlineTarget, BountyTrigger.Event.WANTED,
                    activeOn(target).size());
        }
        return BountyResult.ok(bounty);
    }

    // --- Cancel ---

    /**
     * Cancels an active bounty and refunds every reward stack to the sponsor.
     *
     * @param asOperator true for admin override (bypasses ownership and combat lock)
     */
    public BountyResult<Bounty> cancel(UUID actor, UUID bountyId, boolean asOperator) {
        BountySavedData data = data();
        Optional<Bounty> found = data.active(bountyId);
        if (found.isEmpty()) {
            // An id found only in history reports NOT_ACTIVE; an unknown id reports NOT_FOUND.
            return BountyResult.fail(findAny(bountyId).isPresent()
                    ? BountyError.NOT_ACTIVE : BountyError.NOT_FOUND);
        }
        Bounty bounty = found.get();
        if (!asOperator && !bounty.sponsor().equals(actor)) {
            return BountyResult.fail(BountyError.NOT_OWNER);
        }
        // A sponsor cannot withdraw while an eligible hunter is fighting the target. Operators
        // bypass both this and ownership.
        if (!asOperator && isCombatLocked(bounty)) {
            return BountyResult.fail(BountyError.COMBAT_LOCKED);
        }
        Bounty closed = bounty.cancel(System.currentTimeMillis());
        data.removeActive(bountyId);
        data.addHistory(closed, BCConfig.historySize());
        // Refunds go through pending deliveries, one per stack, so an offline sponsor still
        // receives them later.
        for (ItemStack refund : bounty.rewards()) {
            data.addDelivery(new PendingDelivery(UUID.randomUUID(), bounty.sponsor(),
                    refund.copy(), bountyId, PendingDelivery.Reason.REFUND));
        }
        data.setDirty();
        activeTargets = null;
        debug("cancelled bounty {} by {} (operator={})", bountyId, actor, asOperator);
        notifyRewardsAvailable(bounty.sponsor());
        return BountyResult.ok(closed);
    }

    /** True when an eligible hunter hit the bounty's target within the anti-abuse lock window. */
    public boolean isCombatLocked(Bounty bounty) {
        int lockTicks = BCConfig.cancelLockTicks();
        // A zero or negative lock disables the check.
        if (lockTicks <= 0) {
            return false;
        }
        long now = gameTime();
        // Only hits in the last lockTicks count. With now=1000 and lockTicks=200, hits at tick 800
        // or later lock the bounty.
        return ledger.entries(bounty.target(), now, retentionTicks()).stream()
                .anyMatch(e -> e.gameTime() >= now - lockTicks && bounty.isEligibleHunter(e.attacker()));
    }

    // --- Combat capture ---

    public void onDamage(LivingEntity victim, DamageSource source, float amount) {
        // Damage to players without a bounty is never recorded, which keeps the ledger limited to
        // targets.
        if (amount <= 0.0f || !hasActiveBountyOn(victim.getUUID())) {
            return;
        }
        Optional<UUID> attacker = ResponsibleResolver.resolve(source, BCConfig.creditTamedPets());
        // Self-inflicted damage credits nobody.
        if (attacker.isEmpty() || attacker.get().equals(victim.getUUID())) {
            return;
        }
        // "?" stands in when the damage type has no registry key.
        String type = source.typeHolder().unwrapKey()
                .map(k -> k.location().toString()).orElse("?");
        ledger.record(victim.getUUID(),
                new DamageLedger.Entry(attacker.get(), gameTime(), amount, type),
                retentionTicks());
    }

    // --- Death / claim ---

    /**
     * Resolves a death against all bounties on the victim. Attribution is all-or-nothing: when no
     * single hunter can be credited reliably (see {@link KillAttributor}), every bounty stays
     * active. Returns the bounties that were claimed.
     */
    public List<Bounty> onDeath(LivingEntity victim, DamageSource source) {
        UUID victimId = victim.getUUID();
        if (!hasActiveBountyOn(victimId)) {
            // Without an active bounty there is nothing to claim, but stale ledger entries are
            // still dropped.
            ledger.clear(victimId);
            return List.of();
        }
        KillAttributor.Input input = new KillAttributor.Input(
                victimId,
                ResponsibleResolver.resolve(source, BCConfig.creditTamedPets()),
                ResponsibleResolver.classify(source),
                gameTime(),
                ledger.entries(victimId, gameTime(), retentionTicks()),
                BCConfig.attributionWindowTicks());
        Optional<UUID> hunter = KillAttributor.attribute(input);
        // Cleared whatever the outcome, so damage from before this death never counts toward a
        // later one.
        ledger.clear(victimId);

        String type = source.typeHolder().unwrapKey()
                .map(k -> k.location().toString()).orElse("?");
        if (hunter.isEmpty()) {
            debug("death of {} ({}): no reliable hunter, bounties stay active", victimId, type);
            return List.of();
        }
        debug("death of {} ({}): credited to {}", victimId, type, hunter.get());
        List<Bounty> claimed = claimAll(victimId, hunter.get());
        ServerPlayer hunterPlayer = server.getPlayerList().getPlayer(hunter.get());
        // Advancement triggers need an online hunter and at least one claimed bounty.
        if (!claimed.isEmpty() && hunterPlayer != null) {
            BountyTrigger.fire(hunterPlayer, BountyTrigger.Event.CLAIMED, claimed.size());
            if (isArtillery(source)) {
                BountyTrigger.fire(hunterPlayer, BountyTrigger.Event.ARTILLERY, claimed.size());
            }
        }
        return claimed;
    }

    /**
     * Artillery kill: a damage type from the Create Big Cannons namespace, or a direct entity with
     * a recorded responsible player.
     */
    private static boolean isArtillery(DamageSource source) {
        boolean cbcType = source.typeHolder().unwrapKey()
                .map(k -> "createbigcannons".equals(k.location().getNamespace()))
                .orElse(false);
        // An entity carrying a recorded responsible player also counts, whatever the damage type.
        return cbcType || BCAttachments.responsibleOf(source.getDirectEntity()).isPresent();
    }

    /** Claims every active bounty on the victim for the given hunter. Public for tests. */
    @VisibleForTesting
    public List<Bounty> claimAll(UUID target, UUID hunter) {
        BountySavedData data = data();
        List<Bounty> claimed = new ArrayList<>();
        // All bounties claimed by this death share one timestamp.
        long now = System.currentTimeMillis();
        // activeOn returns a separate list, so removing bounties from the data while looping is
        // safe.
        for (Bounty bounty : activeOn(target)) {
            // Bounties this hunter cannot collect stay active for others.
            if (!bounty.isEligibleHunter(hunter)) {
                continue; // This hunter may not collect this bounty.
            }
            Bounty closed = bounty.claim(hunter, now);
            data.removeActive(bounty.id());
            data.addHistory(closed, BCConfig.historySize());
            for (ItemStack reward : bounty.rewards()) {
                data.addDelivery(new PendingDelivery(UUID.randomUUID(), hunter,
                        reward.copy(), bounty.id(), PendingDelivery.Reason.REWARD));
            }
            claimed.add(closed);
            debug("bounty {} claimed by {}", bounty.id(), hunter);
        }
        // Nothing claimed: no save flag and no notification.
        if (claimed.isEmpty()) {
            return claimed;
        }
        data.setDirty();
        activeTargets = null;
        notifyRewardsAvailable(hunter);
        return claimed;
    }

    // --- Reward delivery ---

    /**
     * Moves the player's owed deliveries into their inventory. Inventory first, remainder dropped
     * right next to the player, never lost. Only deliveries still present at removal are handed
     * over, so a delivery is never handed over twice.
     *
     * @param deliveryId a specific delivery, or empty for "all of mine"
     */
    public BountyResult<Integer> claimRewards(ServerPlayer player, Optional<UUID> deliveryId) {
        // Items are never handed to a dead or disconnected player.
        if (!player.isAlive() || player.hasDisconnected()) {
            return BountyResult.fail(BountyError.NOT_ALIVE);
        }
        List<PendingDelivery> owed = deliveriesFor(player.getUUID());
        if (deliveryId.isPresent()) {
            // Only this player's deliveries are searched, so another player's delivery id yields
            // NOT_FOUND.
            owed = owed.stream().filter(d -> d.id().equals(deliveryId.get())).toList();
            if (owed.isEmpty()) {
                return BountyResult.fail(BountyError.NOT_FOUND);
            }
        } else if (owed.isEmpty()) {
            return BountyResult.fail(BountyError.NOTHING_TO_CLAIM);
        }

        BountySavedData data = data();
        int handed = 0;
        for (PendingDelivery delivery : owed) {
            // Removal comes before give(). A false return means the delivery is already gone, so
            // it is skipped.
            if (!data.removeDelivery(delivery)) {
                continue; // Already claimed — never hand over twice.
            }
            data.setDirty();
            give(player, delivery.stack().copy());
            handed++;
            debug("player {} claimed delivery {} ({}) of bounty {}",
                    player.getUUID(), delivery.id(), delivery.reason(), delivery.bountyId());
        }
        return handed == 0
                ? BountyResult.fail(BountyError.NOTHING_TO_CLAIM)
                : BountyResult.ok(handed);
    }

    private void notifyRewardsAvailable(UUID recipient) {
        ServerPlayer player = server.getPlayerList().getPlayer(recipient);
        if (player != null) {
            int owed = deliveriesFor(recipient).size();
            if (owed > 0) {
                BountyNotifier.get().rewardsAvailable(player, owed);
            }
        }
    }

    private static void give(ServerPlayer player, ItemStack stack) {
        Inventory inventory = player.getInventory();
        while (!stack.isEmpty()) {
            // Partial stacks of the same item are filled first, then empty slots.
            int slot = inventory.getSlotWithRemainingSpace(stack);
            if (slot == -1) {
                slot = inventory.getFreeSlot();
            }
            if (slot == -1) {
                break;
            }
            // Room is the smaller of the item's and the inventory's stack cap, minus what the slot
            // holds. For a 64-cap item on 40 in the slot, 24 are split off.
            int space = Math.min(stack.getMaxStackSize(), inventory.getMaxStackSize(stack))
                    - inventory.getItem(slot).getCount();
            // On no progress the loop stops and the remainder falls through to the ground drop.
            if (space <= 0 || !inventory.add(slot, stack.split(space))) {
                break; // Defensive: never loop without progress.
            }
        }
        if (!stack.isEmpty()) {
            // Inventory full — drop at the feet.
            ItemEntity drop = new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(), stack);
            // Zero motion and immediate pickup, targeted at the owner, so it lands at the player's
            // feet and can be picked up at once.
            drop.setNoPickUpDelay();
            drop.setTarget(player.getUUID());
            drop.setUnlimitedLifetime(); // A delivery must never despawn out from under its owner.
            drop.setDeltaMovement(0.0, 0.0, 0.0);
            player.level().addFreshEntity(drop);
        }
        // Syncs the inventory changes to the client.
        player.inventoryMenu.broadcastChanges();
    }

    // --- Login / logout ---

    public void onPlayerLogin(ServerPlayer player) {
        BountySavedData data = data();
        // Marked dirty only when the remembered name actually changed.
        if (data.rememberPlayer(player.getUUID(), player.getGameProfile().getName())) {
            data.setDirty();
        }
        notifyRewardsAvailable(player.getUUID());
        List<Bounty> onMe = activeOn(player.getUUID());
        if (!onMe.isEmpty()) {
            BountyNotifier.get().bountiesOnLogin(player, onMe);
            BountyTrigger.fire(player, BountyTrigger.Event.WANTED, onMe.size());
        }
    }

    public void onPlayerLogout(ServerPlayer player) {
        // Drops damage recorded against the leaving player as a victim.
        ledger.clear(player.getUUID());
    }

    // --- Maintenance ---

    /** Periodic housekeeping (ledger purging). */
    public void tick() {
        // Purges every 100 ticks rather than every tick.
        if (gameTime() % 100L == 0L) {
            ledger.purgeAll(gameTime(), retentionTicks());
        }
    }

    private static long retentionTicks() {
        // Entries must outlive both the attribution window and the cancel lock. With a window of
        // 200 and a lock of 600, 600 ticks are kept.
        return Math.max(BCConfig.attributionWindowTicks(), BCConfig.cancelLockTicks());
    }

    /** Test-only reset of all persistent and in-memory state. */
    @VisibleForTesting
    public void resetForTests() {
        BountySavedData data = data();
        data.clearAll();
        data.setDirty();
        ledger.clearAll();
        activeTargets = null;
    }

    private static void debug(String message, Object... args) {
        if (BCConfig.debug()) {
            DordeDex.LOGGER.info("[bounty] " + message, args);
        }
    }
}
