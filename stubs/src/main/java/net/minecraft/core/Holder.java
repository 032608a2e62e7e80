// Stand-in for Minecraft's Holder: a registry value together with its key.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public record Holder<T>(Optional<ResourceKey<T>> key, T value) {
    public Optional<ResourceKey<T>> unwrapKey() {
        return key;
    }
}
