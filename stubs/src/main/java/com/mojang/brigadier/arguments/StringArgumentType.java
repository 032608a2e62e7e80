// Stand-in for brigadier's StringArgumentType (brigadier is not served here): only the word() kind.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class StringArgumentType implements ArgumentType<String> {
    private static final SimpleCommandExceptionType INVALID_WORD =
            new SimpleCommandExceptionType(new LiteralMessage("Invalid word"));

    public static StringArgumentType word() { return new StringArgumentType(); }

    public static String getString(CommandContext<?> ctx, String name) { return ctx.getArgument(name, String.class); }

    @Override
    public String parse(String word) throws CommandSyntaxException {
        // Throws on an empty word or a bad character; brigadier's word() just stops reading at a
        // bad character, and may return an empty string.
        if (word.isEmpty()) throw INVALID_WORD.create();
        for (char c : word.toCharArray()) {
            boolean ok = (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
                    || c == '_' || c == '-' || c == '.' || c == '+';
            if (!ok) throw INVALID_WORD.create();
        }
        return word;
    }
}
