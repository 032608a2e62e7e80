// Stand-in for Minecraft's StringRepresentable: enums with a serialized name, and their codec.
package net.minecraft.util;

import com.mojang.serialization.Codec;

import java.util.Arrays;
import java.util.function.Supplier;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        // Unknown names throw here; Minecraft's enum codec returns an error result instead.
        return Codec.STRING.xmap(name -> Arrays.stream(values.get())
                        .filter(e -> e.getSerializedName().equals(name)).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("Unknown element name: " + name)),
                StringRepresentable::getSerializedName);
    }
}
