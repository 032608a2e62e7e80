// Stand-in for Minecraft's ContextAwarePredicate: the "player" conditions of a criterion. The host
// evaluates only the empty predicate, which every player matches.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonObject;

import net.minecraft.server.level.ServerPlayer;

public record ContextAwarePredicate(JsonObject conditions) {
    public boolean matches(ServerPlayer player) {
        if (!conditions.entrySet().isEmpty()) {
            throw new UnsupportedOperationException("Player conditions are not evaluated by this host: " + conditions);
        }
        return true;
    }
}
