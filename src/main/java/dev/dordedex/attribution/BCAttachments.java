package dev.dordedex.attribution;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.dordedex.DordeDex;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.UUIDUtil;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Persistent mark of "who is responsible for this entity's presence",
 * read by the damage pipeline so damage from a marked entity credits the
 * marking player.
 *
 * Stored as DordeDex data attachments on entities — persists with the
 * entity.
 */
public final class BCAttachments
{
    /** Who marked, and when (game time). */
    public record Responsible(UUID player, long markedAt)
    {
        /**
         * Default value for entities that were never marked. responsibleOf compares the whole
         * record against it and reports no mark on a match.
         */
        static final Responsible NONE = new Responsible(new UUID(0, 0), 0L);

        static final Codec<Responsible> CODEC = RecordCodecBuilder.create(i -> i.group(
                UUIDUtil.CODEC.fieldOf("player").forGetter(Responsible::player),
                Codec.LONG.fieldOf("markedAt").forGetter(Responsible::markedAt)
        ).apply(i, Responsible::new));
    }

    private static final DeferredRegister<AttachmentType<?>> TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, DordeDex.MODID);

    /**
     * Serialized with CODEC, so a mark is saved and loaded with its entity.
     */
    public static final Supplier<AttachmentType<Responsible>> RESPONSIBLE =
            TYPES.register("responsible", () -> AttachmentType.builder(() -> Responsible.NONE)
                    .serialize(Responsible.CODEC)
                    .build());

    private BCAttachments() {}

    public static void register(IEventBus modBus)
    {
        TYPES.register(modBus);
    }

    /**
     * Overwrites any earlier mark, so the last player to mark the entity is the one credited.
     */
    public static void mark(Entity entity, UUID player, long gameTime)
    {
        entity.setData(RESPONSIBLE, new Responsible(player, gameTime));
    }

    /** Returns the marked player UUID if present. */
    public static Optional<UUID> responsibleOf(@Nullable Entity entity)
    {
        // hasData is checked first so that a plain read does not attach the default to unmarked
        // entities.
        if (entity != null && entity.hasData(RESPONSIBLE))
        {
            Responsible r = entity.getData(RESPONSIBLE);
            return r.equals(Responsible.NONE) ? Optional.empty() : Optional.of(r.player());
        }
        return Optional.empty();
    }
}
