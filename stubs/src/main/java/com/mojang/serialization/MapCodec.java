// Stand-in for DataFixerUpper's MapCodec (DFU is not served here): one named field of a JSON object,
// required, or optional (read as an Optional).
package com.mojang.serialization;

import com.google.gson.JsonObject;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.function.Function;

public final class MapCodec<A> {
    private final String name;
    private final Codec<?> codec;
    private final boolean optional;

    MapCodec(String name, Codec<?> codec, boolean optional) {
        this.name = name;
        this.codec = codec;
        this.optional = optional;
    }

    @SuppressWarnings("unchecked")
    public A decode(JsonObject object) {
        // DFU reports a missing required field as an error DataResult; this stub throws
        // IllegalArgumentException instead.
        if (!object.has(name)) {
            if (optional) {
                return (A) Optional.empty();
            }
            throw new IllegalArgumentException("No key " + name + " in " + object);
        }
        Object value = codec.parse(object.get(name));
        return (A) (optional ? Optional.of(value) : value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void encode(A value, JsonObject into) {
        Object plain = optional ? ((Optional<?>) value).orElse(null) : value;
        if (plain != null) {
            into.add(name, ((Codec) codec).encodeStart(plain));
        }
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
