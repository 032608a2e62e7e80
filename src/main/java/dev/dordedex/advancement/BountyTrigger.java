/*
 * Defines the dordedex:bounty advancement criterion, whose instances are decoded from advancement
 * JSON and each name one event plus an optional threshold. Server code calls fire with a player,
 * an event and a value, and each of that player's listening criteria matches when its event equals
 * the fired one and the value reaches its min, which defaults to 1. register must be called with
 * the mod bus so that BOUNTY resolves before fire is used.
 */
package dev.dordedex.advancement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.dordedex.DordeDex;

import java.util.Locale;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Advancement trigger fired when a DordeDex bounty milestone occurs.
 * Advancements hook in by setting trigger type {@code dordedex:bounty}
 * with conditions:
 * <pre>{@code
 * "conditions": {
 *   "event": "claimed",      // "placed" | "claimed" | "wanted" | "artillery"
 *   "min": 5                 // optional: minimum value to match (default 1)
 * }
 * }</pre>
 */
public class BountyTrigger extends SimpleCriterionTrigger<BountyTrigger.Instance>
{
    public enum Event implements StringRepresentable
    {
        PLACED, CLAIMED, ARTILLERY, WANTED;

        public static final Codec<Event> CODEC = StringRepresentable.fromEnum(Event::values);

        @Override
        public String getSerializedName()
        {
            // The lower-case names are the JSON spellings, so CLAIMED is written as "claimed".
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private static final DeferredRegister<CriterionTrigger<?>> TRIGGERS =
            DeferredRegister.create(Registries.TRIGGER_TYPE, DordeDex.MODID);

    /**
     * Registered as dordedex:bounty, the trigger id that advancement files use.
     */
    public static final Supplier<BountyTrigger> BOUNTY = TRIGGERS.register("bounty", BountyTrigger::new);

    public static void register(IEventBus modBus)
    {
        TRIGGERS.register(modBus);
    }

    public static void fire(ServerPlayer player, Event event, int value)
    {
        // Example: fire(p, CLAIMED, 4) matches an instance with event claimed and no min (4 >= 1),
        // but not one with min 5.
        BOUNTY.get().trigger(player, instance ->
                instance.event() == event && value >= instance.min().orElse(1));
    }

    @Override
    public Codec<Instance> codec()
    {
        return Instance.CODEC;
    }

    public record Instance(Optional<ContextAwarePredicate> player,
                           Event event,
                           Optional<Integer> min) implements SimpleCriterionTrigger.SimpleInstance
    {
        /**
         * The player predicate and min are optional fields, but event is required, so a condition
         * without it fails to decode.
         */
        public static final Codec<Instance> CODEC = RecordCodecBuilder.create(i -> i.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(Instance::player),
                Event.CODEC.fieldOf("event").forGetter(Instance::event),
                Codec.INT.optionalFieldOf("min").forGetter(Instance::min)
        ).apply(i, Instance::new));
    }
}
