// Stand-in for NeoForge's RegisterKeyMappingsEvent: posted on the mod bus at client load.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> registered = new ArrayList<>();

    public void register(KeyMapping mapping) {
        registered.add(mapping);
    }

    /** The mappings registered, in order. */
    public List<KeyMapping> registered() {
        return registered;
    }
}
