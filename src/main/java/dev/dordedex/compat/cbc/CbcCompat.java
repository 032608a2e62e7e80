package dev.dordedex.compat.cbc;

import dev.dordedex.DordeDex;
import dev.dordedex.attribution.BCAttachments;
import dev.dordedex.attribution.ResponsibleResolver;
import dev.dordedex.config.BCConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.VisibleForTesting;

import rbasamoyai.createbigcannons.cannon_control.ControlPitchContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;
import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;

/**
 * Create Big Cannons attribution.
 *
 * <p>Operator capture: a player right-clicking a pitch mount or launcher marks
 * that block, and a projectile fired shortly after is credited to that player.
 * Credit is marked only when there is a single recent operator; multiple
 * candidates or stale state produce no blame. Entities spawned while a marked
 * CBC entity is ticking inherit its credit.</p>
 */
public final class CbcCompat {

    public static final String CBC = "createbigcannons";

    /** Radius around a clicked block searched for pitch mounts and launchers. */
    public static final int MOUNT_REACH = 1;
    private static final double MUZZLE_MARGIN = 2.0;
    private static final int LAUNCHER_REACH = 2;

    /** Launcher blocks, by tag. */
    public static final TagKey<Block> LAUNCHERS = TagKey.create(Registries.BLOCK,
            ResourceLocation.fromNamespaceAndPath(DordeDex.MODID, "cannon_launchers"));

    /** Projectile/round entity types treated as cannon munitions. */
    public static final TagKey<EntityType<?>> MUNITIONS = TagKey.create(Registries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath(DordeDex.MODID, "cannon_munitions"));

    private static final CannonOperatorTracker TRACKER = new CannonOperatorTracker();

    /** Entities currently inside their {@code entityTick}, innermost on top. */
    private static final Deque<Entity> TICKING = new ArrayDeque<>();

    /** Cache: whether an entity type belongs to the createbigcannons namespace. */
    private static final Map<EntityType<?>, Boolean> IS_CBC = new IdentityHashMap<>();

    private CbcCompat() {
    }

    public static void init(IEventBus gameBus) {
        gameBus.addListener(CbcCompat::onRightClickBlock);
        // Pre at HIGHEST and Post at LOWEST bracket every other listener, so entities those
        // listeners spawn during the tick still see this entity on the TICKING stack.
        gameBus.addListener(EventPriority.HIGHEST, CbcCompat::onEntityTickPre);
        gameBus.addListener(EventPriority.LOWEST, CbcCompat::onEntityTickPost);
        gameBus.addListener(CbcCompat::onEntityJoin);
        gameBus.addListener(CbcCompat::onServerTick);

        ResponsibleResolver.registerCompat(CbcCompat::resolve);
        DordeDex.LOGGER.info("Blood Contracts: Create Big Cannons attribution enabled");
    }

    @VisibleForTesting
    public static CannonOperatorTracker tracker() {
        return TRACKER;
    }

    // ---------------------------------------------------------------------
    // Operator capture
    // ---------------------------------------------------------------------

    private static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Client-side clicks and fake players are ignored, so automation never becomes a cannon
        // operator.
        if (!(event.getLevel() instanceof ServerLevel level) || event.getEntity() instanceof FakePlayer) {
            return;
        }
        recordInteraction(level, event.getPos(), event.getEntity());
    }

    /** Marks every pitch mount or tagged launcher within {@link #MOUNT_REACH} of the click. */
    @VisibleForTesting
    public static void recordInteraction(ServerLevel level, BlockPos clicked, Player player) {
        // With MOUNT_REACH 1 this scans the 27 blocks of a 3x3x3 cube, and every matching block is
        // recorded, not just the first.
        for (BlockPos pos : BlockPos.betweenClosed(clicked.offset(-MOUNT_REACH, -MOUNT_REACH, -MOUNT_REACH),
                clicked.offset(MOUNT_REACH, MOUNT_REACH, MOUNT_REACH))) {
            if (!(level.getBlockEntity(pos) instanceof ControlPitchContraption)
                    && !level.getBlockState(pos).is(LAUNCHERS)) {
                continue;
            }
            // betweenClosed reuses one mutable position, so the key must be an immutable copy or
            // every entry would alias it.
            TRACKER.record(GlobalPos.of(level.dimension(), pos.immutable()), player.getUUID(), level.getGameTime());
            debug("player {} operates cannon mount/launcher {}", player.getUUID(), pos);
        }
    }

    /**
     * Who is operating {@code cannon} right now: a seated or controlling player
     * first, then a recent interaction with the cannon's controller block.
     */
    static Optional<UUID> operatorOf(PitchOrientedContraptionEntity cannon, long now) {
        Optional<UUID> seated = seatedPlayer(cannon);
        if (seated.isPresent()) {
            return seated;
        }
        ControlPitchContraption controller = cannon.getController();
        // The interaction lookup needs the controller's block position and dimension, so a
        // controller that is not a placed block entity gives no operator.
        if (controller instanceof BlockEntity be && be.getLevel() != null) {
            return TRACKER.operator(GlobalPos.of(be.getLevel().dimension(), be.getBlockPos()), now,
                    BCConfig.cannonOperatorWindowTicks());
        }
        return Optional.empty();
    }

    private static Optional<UUID> seatedPlayer(PitchOrientedContraptionEntity cannon) {
        // List.of rejects null, so a cannon with no vehicle is listed twice instead. On each
        // entity the driver is preferred over other passengers.
        for (Entity e : List.of(cannon, cannon.getVehicle() != null ? cannon.getVehicle() : cannon)) {
            if (e.getControllingPassenger() instanceof Player p && !(p instanceof FakePlayer)) {
                return Optional.of(p.getUUID());
            }
            for (Entity passenger : e.getPassengers()) {
                if (passenger instanceof Player p && !(p instanceof FakePlayer)) {
                    return Optional.of(p.getUUID());
                }
            }
        }
        return Optional.empty();
    }

    // ---------------------------------------------------------------------
    // Credit marking
    // ---------------------------------------------------------------------

    private static boolean isCbc(Entity entity) {
        if (entity instanceof AbstractCannonProjectile || entity instanceof PitchOrientedContraptionEntity) {
            return true;
        }
        // Only the namespace check is cached per type; the MUNITIONS tag is consulted on every
        // call.
        return IS_CBC.computeIfAbsent(entity.getType(),
                t -> CBC.equals(BuiltInRegistries.ENTITY_TYPE.getKey(t).getNamespace()))
                || entity.getType().is(MUNITIONS);
    }

    private static void onEntityTickPre(EntityTickEvent.Pre event) {
        Entity e = event.getEntity();
        if (!e.level().isClientSide() && isCbc(e)) {
            TICKING.push(e);
        }
    }

    private static void onEntityTickPost(EntityTickEvent.Post event) {
        // This pops only when the top matches. Any unbalanced entry is discarded by the per-tick
        // clear in onServerTick.
        if (!TICKING.isEmpty() && TICKING.peek() == event.getEntity()) {
            TICKING.pop();
        }
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        // The stack is emptied every server tick so a push without a matching pop cannot leak
        // credit into the next tick.
        TICKING.clear();
        long now = event.getServer().overworld().getGameTime();
        // Purging every 200 ticks bounds memory. Stale entries that linger until then are already
        // rejected by the window checks.
        if (now % 200L == 0L) {
            TRACKER.purge(now, BCConfig.cannonOperatorWindowTicks());
        }
    }

    private static @Nullable Entity ticking() {
        return TICKING.peek();
    }

    private static void onEntityJoin(EntityJoinLevelEvent event) {
        // Entities loaded from disk are not fresh spawns and keep only whatever credit they
        // already carry.
        if (!(event.getLevel() instanceof ServerLevel level) || event.loadedFromDisk()) {
            return;
        }
        onCbcEntitySpawned(level, event.getEntity());
    }

    /**
     * A CBC entity other than a cannon contraption entered the world: inherit
     * credit from the ticking parent, or credit the operator of the cannon or
     * launcher that fired it.
     */
    @VisibleForTesting
    public static void onCbcEntitySpawned(ServerLevel level, Entity entity) {
        // Existing credit is never overwritten, and cannon contraptions themselves are never
        // marked.
        if (!isCbc(entity) || entity instanceof PitchOrientedContraptionEntity
                || BCAttachments.responsibleOf(entity).isPresent()) {
            return;
        }
        long now = level.getGameTime();
        Entity parent = ticking();
        // The entity was spawned during a non-cannon CBC entity's tick, so it copies that entity's
        // credit. It stops here even if the parent has none, without searching for cannons.
        if (parent != null && !(parent instanceof PitchOrientedContraptionEntity)) {
            BCAttachments.responsibleOf(parent).ifPresent(p ->
                    mark(entity, p, now, "inherited from " + parent.getUUID()));
            return;
        }
        if (!(entity instanceof AbstractCannonProjectile)) {
            return;
        }

        // Candidate cannons: the one currently ticking, else any near the
        // projectile; with none, fall back to recently operated launcher blocks.
        List<PitchOrientedContraptionEntity> cannons = new ArrayList<>();
        if (parent instanceof PitchOrientedContraptionEntity firing) {
            cannons.add(firing); // nested spawn inside the cannon's own tick
        } else {
            // A zero-size box at the spawn point grown by MUZZLE_MARGIN gives a 4x4x4 box centred
            // on the projectile.
            AABB around = new AABB(entity.position(), entity.position()).inflate(MUZZLE_MARGIN);
            cannons.addAll(level.getEntitiesOfClass(PitchOrientedContraptionEntity.class, around));
        }
        Optional<UUID> operator = firedBy(cannons, now);
        String how = "fired by " + cannons.size() + " candidate cannon(s)";
        // When no cannon is found, launcher blocks within LAUNCHER_REACH are tried, and they too
        // must resolve to a single recent operator.
        if (cannons.isEmpty()) {
            operator = TRACKER.operatorNear(GlobalPos.of(level.dimension(), entity.blockPosition()),
                    LAUNCHER_REACH, now, BCConfig.cannonOperatorWindowTicks());
            how = "launched from a launcher block";
        }

        if (operator.isEmpty()) {
            debug("{} {} fired without a reliable operator ({} candidate cannon(s))",
                    BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()), entity.getUUID(), cannons.size());
            return;
        }
        mark(entity, operator.get(), now, how);
    }

    /**
     * The operator shared by every candidate cannon; empty if any candidate has
     * no operator or the candidates disagree.
     */
    @VisibleForTesting
    public static Optional<UUID> firedBy(List<PitchOrientedContraptionEntity> candidates, long now) {
        UUID operator = null;
        for (PitchOrientedContraptionEntity cannon : candidates) {
            Optional<UUID> op = operatorOf(cannon, now);
            // One candidate without an operator, or two with different operators, voids credit for
            // all. An empty list also yields empty.
            if (op.isEmpty() || operator != null && !operator.equals(op.get())) {
                return Optional.empty();
            }
            operator = op.get();
        }
        return Optional.ofNullable(operator);
    }

    private static void mark(Entity entity, UUID player, long now, String why) {
        BCAttachments.mark(entity, player, now);
        debug("marked {} {} for player {} ({})",
                BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()), entity.getUUID(), player, why);
    }

    /** No attacker/cause: inherit from the entity currently ticking. */
    static Optional<UUID> resolve(DamageSource source) {
        // Only damage with no attacking or direct entity falls through here, and it takes the
        // credit of whatever CBC entity is ticking right now.
        if (source.getEntity() != null || source.getDirectEntity() != null) {
            return Optional.empty();
        }
        Entity current = ticking();
        return current == null ? Optional.empty() : BCAttachments.responsibleOf(current);
    }

    private static void debug(String message, Object... args) {
        if (BCConfig.debug()) {
            DordeDex.LOGGER.info("[bounty/cbc] " + message, args);
        }
    }
}
