// Stand-in for FML's ConfigTracker: the registered configs, loaded and unloaded by type.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final List<ModConfig> configs = new ArrayList<>();

    /**
     * Any config is appended here, even one whose file name is already tracked, while FML's
     * tracker throws on such a duplicate file name.
     */
    public void trackConfig(ModConfig config) {
        configs.add(config);
    }

    public void loadConfigs(ModConfig.Type type, Path configDir) {
        configs.stream().filter(c -> c.getType() == type).forEach(c -> c.getSpec().load(configDir.resolve(c.getFileName())));
    }

    public void unloadConfigs(ModConfig.Type type) {
        configs.stream().filter(c -> c.getType() == type).forEach(c -> c.getSpec().unload());
    }
}
