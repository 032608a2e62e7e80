// Stand-in for Minecraft's ComponentSerialization: components travel as their JSON form
// ({"text"} or {"translate", "with"}, "extra", "color", "bold", "italic").
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    /**
     * Writes the component as a JSON string with writeUtf, unlike Minecraft, which sends it as an
     * NBT tag through its component codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> TRUSTED_STREAM_CODEC = StreamCodec.of(
            (buf, c) -> buf.writeUtf(toJson(c).toString()), buf -> fromJson(JsonParser.parseString(buf.readUtf())));

    private ComponentSerialization() {
    }

    static JsonObject toJson(Component c) {
        JsonObject json = new JsonObject();
        if (c.args() == null) {
            json.addProperty("text", c.text());
        } else {
            json.addProperty("translate", c.text());
            JsonArray with = new JsonArray();
            for (Object arg : c.args()) {
                with.add(arg instanceof Component a ? toJson(a)
                        : arg instanceof Number n ? new JsonPrimitive(n) : new JsonPrimitive(String.valueOf(arg)));
            }
            json.add("with", with);
        }
        if (!c.getSiblings().isEmpty()) {
            JsonArray extra = new JsonArray();
            c.getSiblings().forEach(s -> extra.add(toJson(s)));
            json.add("extra", extra);
        }
        Style style = c.getStyle();
        if (style.color() != null) {
            // The colour goes out as an int here, where Minecraft writes a colour name or a
            // #RRGGBB string.
            json.addProperty("color", style.color());
        }
        json.addProperty("bold", style.bold());
        json.addProperty("italic", style.italic());
        return json;
    }

    static Component fromJson(JsonElement element) {
        JsonObject json = element.getAsJsonObject();
        MutableComponent c;
        if (json.has("translate")) {
            JsonArray with = json.getAsJsonArray("with");
            Object[] args = new Object[with.size()];
            for (int i = 0; i < args.length; i++) {
                JsonElement arg = with.get(i);
                args[i] = arg.isJsonObject() ? fromJson(arg)
                        : arg.getAsJsonPrimitive().isNumber() ? arg.getAsNumber() : arg.getAsString();
            }
            c = Component.translatable(json.get("translate").getAsString(), args);
        } else {
            c = Component.literal(json.get("text").getAsString());
        }
        if (json.has("extra")) {
            json.getAsJsonArray("extra").forEach(e -> c.append(fromJson(e)));
        }
        Style style = new Style(json.has("color") ? json.get("color").getAsInt() : null,
                json.get("bold").getAsBoolean(), json.get("italic").getAsBoolean());
        return c.setStyle(style);
    }
}
