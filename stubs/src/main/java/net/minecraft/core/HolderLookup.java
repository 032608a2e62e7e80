// Stand-in for Minecraft's HolderLookup: the registries handed to (de)serialisation.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
        Provider BUILT_IN = new Provider() {
        };
    }
}
