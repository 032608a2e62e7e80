package dev.dordedex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;

import standin.Launcher;

/** Loads the mod once per test JVM and starts servers on test worlds. */
public final class TestHost {
    private static boolean loaded;

    private TestHost() {
    }

    public static void load(String... otherMods) throws Exception {
        if (!loaded) {
            Launcher.load(Dist.CLIENT, otherMods);
            loaded = true;
        }
    }

    public static MinecraftServer start(Path world) throws Exception {
        load();
        return Launcher.startServer(world);
    }

    /** Starts a server whose world holds the given server config file. */
    public static MinecraftServer start(Path world, String configToml) throws Exception {
        Files.createDirectories(world.resolve("serverconfig"));
        Files.writeString(world.resolve("serverconfig/dordedex-server.toml"), configToml);
        return start(world);
    }

    /** Gives the player a stack in the selected hotbar slot. */
    public static void hold(ServerPlayer player, Item item, int count) {
        player.getInventory().setItem(player.getInventory().selected, new ItemStack(item, count));
    }

    /** The chat lines the player (or, for null, the console) is shown while typing the command. */
    public static List<String> type(MinecraftServer server, ServerPlayer player, String command) {
        return Launcher.type(server, player, command).stream().map(Component::getString).toList();
    }
}
