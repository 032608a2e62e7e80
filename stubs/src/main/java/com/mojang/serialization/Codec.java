// Stand-in for DataFixerUpper's Codec (DFU is not served here): a two-way mapping between a value
// and Gson JSON. Decoding errors are IllegalArgumentExceptions.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    /**
     * These decode numbers from numeric strings, and STRING decodes numbers or booleans; DFU's
     * uncompressed JsonOps rejects both.
     */
    Codec<Integer> INT = of(JsonPrimitive::new, j -> primitive(j).getAsInt());
    Codec<Long> LONG = of(JsonPrimitive::new, j -> primitive(j).getAsLong());
    Codec<String> STRING = of(JsonPrimitive::new, j -> primitive(j).getAsString());

    A parse(JsonElement json);

    JsonElement encodeStart(A value);

    static <A> Codec<A> of(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
        return new Codec<>() {
            @Override
            public A parse(JsonElement json) {
                try {
                    return decoder.apply(json);
                } catch (RuntimeException e) {
                    throw new IllegalArgumentException("Cannot decode " + json + ": " + e.getMessage(), e);
                }
            }

            @Override
            public JsonElement encodeStart(A value) {
                return encoder.apply(value);
            }
        };
    }

    private static JsonPrimitive primitive(JsonElement json) {
        if (!json.isJsonPrimitive()) {
            throw new IllegalArgumentException("Not a primitive: " + json);
        }
        return json.getAsJsonPrimitive();
    }

    default <B> Codec<B> xmap(Function<A, B> to, Function<B, A> from) {
        return of(b -> encodeStart(from.apply(b)), j -> to.apply(parse(j)));
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this, false);
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return new MapCodec<>(name, this, true);
    }
}
