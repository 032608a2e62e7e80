// Stand-in for Minecraft's Component: literal and translatable text with siblings and a style.
// getString() resolves translation keys through the lang files (see Language).
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

import java.util.List;

public interface Component extends Message {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** The literal text, or the translation key of a translatable component. */
    String text();

    /** The arguments of a translatable component, null for a literal one. */
    Object[] args();

    List<Component> getSiblings();

    Style getStyle();
}
