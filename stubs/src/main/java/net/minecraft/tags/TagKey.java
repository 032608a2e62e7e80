// Stand-in for Minecraft's TagKey. Membership is read from the tag files on the classpath
// (data/<ns>/tags/<registry>/<path>.json); files of the same tag from every root merge, as data
// packs do, and "#other" entries include another tag.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<TagKey<?>, Set<ResourceLocation>> LOADED = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Whether the value with this id is in the tag. */
    public boolean contains(ResourceLocation id) {
        // Loaded once and cached for good, while Minecraft rebuilds tags on every data reload.
        return LOADED.computeIfAbsent(this, TagKey::load).contains(id);
    }

    private static Set<ResourceLocation> load(TagKey<?> tag) {
        Set<ResourceLocation> values = new HashSet<>();
        String file = "data/" + tag.location.getNamespace() + "/tags/" + tag.registry.location().getPath()
                + "/" + tag.location.getPath() + ".json";
        try {
            for (URL url : Collections.list(TagKey.class.getClassLoader().getResources(file))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) {
                        values.clear();
                    }
                    for (JsonElement entry : json.getAsJsonArray("values")) {
                        // Ids go in without a check that they exist, and "required" is ignored,
                        // while Minecraft drops missing optional entries and fails the tag on
                        // missing required ones.
                        String id = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
                        if (id.startsWith("#")) {
                            values.addAll(load(new TagKey<>(tag.registry, ResourceLocation.parse(id.substring(1)))));
                        } else {
                            values.add(ResourceLocation.parse(id));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read tag " + file, e);
        }
        return values;
    }
}
