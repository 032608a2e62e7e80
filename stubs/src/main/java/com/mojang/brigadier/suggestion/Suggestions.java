// Stand-in for brigadier's Suggestions (brigadier is not served here): an ordered list of suggestions.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Suggestions {
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) { this.list = list; }

    public List<Suggestion> getList() { return list; }

    public boolean isEmpty() { return list.isEmpty(); }

    /**
     * Keeps first-seen order; brigadier's merge sorts the merged suggestions and aligns them to
     * one range.
     */
    public static Suggestions merge(String input, Collection<Suggestions> all) {
        List<Suggestion> merged = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Suggestions suggestions : all) {
            for (Suggestion s : suggestions.getList()) if (seen.add(s.getText())) merged.add(s);
        }
        return new Suggestions(merged);
    }
}
