// Stand-in for brigadier's LiteralArgumentBuilder (brigadier is not served here): builds a literal node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.CommandNode;

/**
 * Brigadier builds a LiteralCommandNode here; this stub builds a plain CommandNode with a null
 * type.
 */
public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String name;

    protected LiteralArgumentBuilder(String name) { this.name = name; }

    public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }

    @Override
    protected LiteralArgumentBuilder<S> getThis() { return this; }

    @Override
    public CommandNode<S> build() { return withChildren(new CommandNode<>(name, null, requirement, command, null)); }
}
