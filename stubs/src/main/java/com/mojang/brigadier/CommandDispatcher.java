// Stand-in for brigadier's CommandDispatcher (brigadier is not served here): space-split parsing, execution and suggestions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> built = command.build();
        root.addChild(built);
        // Returns the root's child of that name, which after a merge is the existing node;
        // brigadier returns the newly built node instead.
        for (CommandNode<S> child : root.getChildren()) if (child.getName().equals(built.getName())) return child;
        return built;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        // Each argument takes exactly one space-separated word, whereas brigadier's argument types
        // read from a StringReader and can take quoted or multi-word text.
        String[] words = input.split(" ", -1);
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = walk(words, words.length, source, args);
        if (node.getCommand() == null) throw CommandSyntaxException.DISPATCHER_UNKNOWN_COMMAND.create();
        return node.getCommand().run(new CommandContext<>(source, input, args));
    }

    /**
     * Takes raw input and a source, while brigadier's version takes a ParseResults from parse.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        String[] words = input.split(" ", -1);
        int start = input.lastIndexOf(' ') + 1;
        String partial = words[words.length - 1].toLowerCase(Locale.ROOT);
        Map<String, Object> args = new HashMap<>();
        List<Suggestions> all = new ArrayList<>();
        CommandNode<S> node;
        try {
            node = walk(words, words.length - 1, source, args);
        } catch (CommandSyntaxException e) {
            return CompletableFuture.completedFuture(new Suggestions(new ArrayList<>()));
        }
        CommandContext<S> context = new CommandContext<>(source, input, args);
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            if (!child.isArgument()) {
                if (child.getName().toLowerCase(Locale.ROOT).startsWith(partial)) {
                    all.add(new Suggestions(List.of(new Suggestion(start, child.getName()))));
                }
            } else if (child.getSuggestionsProvider() != null) {
                try {
                    all.add(child.getSuggestionsProvider().getSuggestions(context, new SuggestionsBuilder(input, start)).join());
                } catch (CommandSyntaxException e) {
                    // a failing provider contributes no suggestions
                }
            }
        }
        return CompletableFuture.completedFuture(Suggestions.merge(input, all));
    }

    // Walks the first count words from the root; empty words are errors.
    private CommandNode<S> walk(String[] words, int count, S source, Map<String, Object> args) throws CommandSyntaxException {
        CommandNode<S> node = root;
        for (int i = 0; i < count; i++) {
            String word = words[i];
            if (word.isEmpty()) throw CommandSyntaxException.DISPATCHER_UNKNOWN_COMMAND.create();
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.isArgument() && child.getName().equals(word) && child.canUse(source)) next = child;
            }
            boolean triedArgument = false;
            for (CommandNode<S> child : node.getChildren()) {
                if (next != null) break;
                if (!child.isArgument() || !child.canUse(source)) continue;
                triedArgument = true;
                try {
                    args.put(child.getName(), child.getType().parse(word));
                    next = child;
                } catch (CommandSyntaxException e) {
                    // try the next argument child
                }
            }
            if (next == null) {
                throw (triedArgument ? CommandSyntaxException.DISPATCHER_UNKNOWN_ARGUMENT
                        : CommandSyntaxException.DISPATCHER_UNKNOWN_COMMAND).create();
            }
            node = next;
        }
        return node;
    }
}
