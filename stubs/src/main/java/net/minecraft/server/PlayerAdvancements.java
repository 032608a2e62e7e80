// Stand-in for Minecraft's PlayerAdvancements: the criteria a player listens to, given as the
// criterion JSON an advancement file holds ({"trigger": id, "conditions": {...}}), and those granted.
package net.minecraft.server;

import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Set<String> granted = new LinkedHashSet<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    @SuppressWarnings("unchecked")
    public <T extends CriterionTriggerInstance> void listen(String criterion, JsonObject json) {
        ResourceLocation id = ResourceLocation.parse(json.get("trigger").getAsString());
        CriterionTrigger<T> trigger = (CriterionTrigger<T>) BuiltInRegistries.TRIGGER_TYPES.get(id);
        if (trigger == null) {
            throw new IllegalArgumentException("Unknown criterion trigger " + id);
        }
        T instance = trigger.codec().parse(json.has("conditions") ? json.get("conditions") : new JsonObject());
        trigger.addPlayerListener(this, new CriterionTrigger.Listener<>(instance, criterion));
    }

    public void award(String criterion) {
        // Only the criterion name is recorded, with no advancement, rewards or events, unlike
        // Minecraft's award, which also takes the advancement.
        granted.add(criterion);
    }

    public boolean isGranted(String criterion) {
        return granted.contains(criterion);
    }

    public ServerPlayer player() {
        return player;
    }
}
