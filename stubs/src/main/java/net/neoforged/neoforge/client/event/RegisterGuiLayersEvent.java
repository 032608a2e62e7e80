// Stand-in for NeoForge's RegisterGuiLayersEvent: adds HUD layers to the game's LayeredDraw.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterGuiLayersEvent extends Event {
    private final LayeredDraw target;

    public RegisterGuiLayersEvent(LayeredDraw target) {
        this.target = target;
    }

    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        target.add(layer);
    }
}
