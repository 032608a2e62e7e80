// Stand-in for Minecraft's EntityPredicate: the codec of a criterion's "player" conditions.
package net.minecraft.advancements.critereon;

import com.mojang.serialization.Codec;

public final class EntityPredicate {
    public static final Codec<ContextAwarePredicate> ADVANCEMENT_CODEC =
            Codec.of(ContextAwarePredicate::conditions, json -> new ContextAwarePredicate(json.getAsJsonObject()));

    private EntityPredicate() {
    }
}
