// Stand-in for Minecraft's SimpleCriterionTrigger: grants, once, each listening criterion of a player
// whose conditions match.
package net.minecraft.advancements.critereon;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> implements CriterionTrigger<T> {
    private final Map<PlayerAdvancements, Set<Listener<T>>> players = new IdentityHashMap<>();

    @Override
    public void addPlayerListener(PlayerAdvancements advancements, Listener<T> listener) {
        players.computeIfAbsent(advancements, a -> new HashSet<>()).add(listener);
    }

    @Override
    public void removePlayerListener(PlayerAdvancements advancements, Listener<T> listener) {
        // Leaves an empty set behind; Minecraft drops the player's entry along with its last
        // listener.
        Set<Listener<T>> listeners = players.get(advancements);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    protected void trigger(ServerPlayer player, Predicate<T> test) {
        PlayerAdvancements advancements = player.getAdvancements();
        for (Listener<T> listener : Set.copyOf(players.getOrDefault(advancements, Set.of()))) {
            T instance = listener.trigger();
            if (instance.player().map(p -> p.matches(player)).orElse(true) && test.test(instance)) {
                listener.run(advancements);
                // Unregisters right after awarding; in Minecraft, PlayerAdvancements does this
                // once the criterion is granted.
                removePlayerListener(advancements, listener);
            }
        }
    }

    public interface SimpleInstance extends CriterionTriggerInstance {
        Optional<ContextAwarePredicate> player();
    }
}
