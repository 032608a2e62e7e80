// Stand-in for FML's ModList: the ids of the mods the launcher loaded.
package net.neoforged.fml;

import java.util.List;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private List<String> ids = List.of();

    public static ModList get() {
        return INSTANCE;
    }

    /** Set by the launcher. */
    public void setLoaded(List<String> ids) {
        this.ids = List.copyOf(ids);
    }

    public List<String> ids() {
        return ids;
    }

    public boolean isLoaded(String modId) {
        return ids.contains(modId);
    }
}
