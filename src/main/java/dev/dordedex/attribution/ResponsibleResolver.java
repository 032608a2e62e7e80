package dev.dordedex.attribution;

import dev.dordedex.DordeDex;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.util.FakePlayer;

/**
 * Vanilla-layer resolution of "which player is responsible for this damage",
 * from any standard DamageSource. Integrations register additional resolvers.
 *
 * Priority:
 *   1. live player on the causing entity (e.g. the player is the shooter)
 *   2. tamed-animal owner (wolf/parrot killing a player = player's kill)
 *   3. attached responsibility marker
 *   4. registered compat resolvers
 *   none -> empty (mobs, environment, anonymous sources)
 */
public final class ResponsibleResolver
{
    /** Pluggable resolver for mod compat (CBC, etc). */
    @FunctionalInterface
    public interface CompatResolver
    {
        Optional<UUID> resolve(DamageSource source);
    }

    /** Environmental damage types eligible for the recent-damage attribution window. */
    public static final TagKey<DamageType> ENVIRONMENTAL = TagKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath(DordeDex.MODID, "environmental"));

    /** Damage types that never attribute at all. */
    public static final TagKey<DamageType> NEVER_ATTRIBUTED = TagKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath(DordeDex.MODID, "never_attributed"));

    /**
     * Resolvers are tried in registration order and the first non-empty result wins. Copy-on-write
     * lets registration happen while resolve is iterating.
     */
    private static final List<CompatResolver> COMPAT = new CopyOnWriteArrayList<>();

    private ResponsibleResolver() {}

    public static void registerCompat(CompatResolver resolver)
    {
        COMPAT.add(resolver);
    }

    /** @param creditTamedPets  config toggle: credit kills by owned animals */
    public static Optional<UUID> resolve(DamageSource source, boolean creditTamedPets)
    {
        // getEntity is the ultimate cause, e.g. the shooter, while getDirectEntity is e.g. the
        // arrow.
        Entity causing = source.getEntity();

        // FakePlayers are mechanical actors, not people: machine damage is
        // never credited.
        if (causing instanceof FakePlayer)
        {
            return Optional.empty();
        }

        // 1. direct player actor
        if (causing instanceof Player player)
        {
            // Reached only by real players, because FakePlayer is a Player subtype and returned
            // above.
            return Optional.of(player.getUUID());
        }

        // 2. tamed animal credits its owner
        if (causing instanceof OwnableEntity ownable)
        {
            // With pets disabled, an owned animal yields nothing. Marks and compat resolvers are
            // not consulted for it.
            if (!creditTamedPets) return Optional.empty();

            UUID owner = ownable.getOwnerUUID();
            LivingEntity ownerEntity = ownable.getOwner();
            // The owner UUID is credited when the owner is not loaded (null) or is a player. A
            // non-player owner entity gets no credit.
            if (owner != null && (ownerEntity == null || ownerEntity instanceof Player))
            {
                return Optional.of(owner);
            }
            return Optional.empty();
        }

        // 3. marked responsibility
        Optional<UUID> marked = BCAttachments.responsibleOf(source.getDirectEntity());
        // The direct entity's mark takes precedence, e.g. a marked projectile over a mark on its
        // shooter.
        if (marked.isEmpty()) marked = BCAttachments.responsibleOf(causing);
        if (marked.isPresent()) return marked;

        // 4. compat resolvers
        for (CompatResolver compat : COMPAT)
        {
            Optional<UUID> resolved = compat.resolve(source);
            if (resolved.isPresent()) return resolved;
        }

        return Optional.empty();
    }

    public static KillAttributor.DeathCause classify(DamageSource source)
    {
        // Mapped to COMMAND so KillAttributor drops credit even when there is a direct actor. This
        // check runs first, so a type in both tags is never attributed.
        if (source.is(NEVER_ATTRIBUTED)) return KillAttributor.DeathCause.COMMAND;
        if (source.is(ENVIRONMENTAL)) return KillAttributor.DeathCause.ENVIRONMENTAL;
        return KillAttributor.DeathCause.OTHER;
    }
}
