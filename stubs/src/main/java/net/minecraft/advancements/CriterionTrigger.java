// Stand-in for Minecraft's CriterionTrigger: a trigger type that advancements listen to.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;

import net.minecraft.server.PlayerAdvancements;

public interface CriterionTrigger<T extends CriterionTriggerInstance> {
    void addPlayerListener(PlayerAdvancements advancements, Listener<T> listener);

    void removePlayerListener(PlayerAdvancements advancements, Listener<T> listener);

    Codec<T> codec();

    /**
     * Unlike Minecraft's, this listener carries no advancement, only the criterion name.
     */
    record Listener<T extends CriterionTriggerInstance>(T trigger, String criterion) {
        public void run(PlayerAdvancements advancements) {
            advancements.award(criterion);
        }
    }
}
