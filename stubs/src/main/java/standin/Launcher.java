// Stand-in for NeoForge's mod loader and the game's start (no real API): reads the mod ids from
// META-INF/neoforge.mods.toml, builds a mod bus, constructs each @Mod class whose dist fits the
// side (matching constructor parameters: IEventBus, ModContainer, Dist) and posts the
// registration events on the mod bus. Also starts stand-in servers and logs players in.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.authlib.GameProfile;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Launcher {
    private static boolean loaded;

    private Launcher() {
    }

    /**
     * Loads the mods found on the classpath, once per JVM as the game does. {@code otherMods} are
     * ids of further mods reported as present (e.g. "createbigcannons"). On the client a
     * {@link Minecraft} is made first.
     */
    public static synchronized void load(Dist dist, String... otherMods) throws Exception {
        if (loaded) {
            throw new IllegalStateException("The mods are loaded once per game");
        }
        loaded = true;
        URL toml = Launcher.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        List<String> ids = new ArrayList<>();
        try (Reader reader = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
            List<Config> mods = new TomlParser().parse(reader).get("mods");
            mods.forEach(m -> ids.add(m.get("modId")));
        }
        ids.addAll(Arrays.asList(otherMods));
        ModList.get().setLoaded(ids);
        if (dist == Dist.CLIENT) {
            new Minecraft();
        }

        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(ids.get(0));
        for (Class<?> type : modClasses(toml)) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && ids.contains(mod.value()) && Arrays.asList(mod.dist()).contains(dist)) {
                construct(type, modBus, container, dist);
            }
        }
        Stream.of(Registries.ITEM, Registries.BLOCK, Registries.ENTITY_TYPE, Registries.MENU, Registries.TRIGGER_TYPE,
                NeoForgeRegistries.ATTACHMENT_TYPES.key()).forEach(key -> modBus.post(new RegisterEvent(key)));
        modBus.post(new RegisterPayloadHandlersEvent());
        if (dist == Dist.CLIENT) {
            modBus.post(new RegisterMenuScreensEvent());
            modBus.post(new RegisterKeyMappingsEvent());
            modBus.post(new RegisterGuiLayersEvent(Minecraft.getInstance().guiLayers()));
        }
    }

    /** Every class under the classpath root that holds the mods file. */
    private static List<Class<?>> modClasses(URL toml) throws Exception {
        Path root = toml.getProtocol().equals("jar")
                ? FileSystems.newFileSystem(toml.toURI(), Map.of()).getPath("/")
                : Path.of(toml.toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace('/', '.').replace('\\', '.');
                classes.add(Class.forName(name.substring(0, name.length() - 6), false, Launcher.class.getClassLoader()));
            }
        }
        return classes;
    }

    private static void construct(Class<?> type, IEventBus modBus, ModContainer container, Dist dist) throws Exception {
        for (Constructor<?> constructor : type.getConstructors()) {
            Object[] args = Arrays.stream(constructor.getParameterTypes())
                    .map(p -> p == IEventBus.class ? modBus : p == ModContainer.class ? container : p == Dist.class ? dist : null)
                    .toArray();
            if (Arrays.stream(args).allMatch(a -> a != null)) {
                constructor.newInstance(args);
                return;
            }
        }
        throw new IllegalStateException("No usable constructor on " + type);
    }

    /** A server on the given world folder, started with the world's server config. */
    public static MinecraftServer startServer(Path world) {
        MinecraftServer server = new MinecraftServer(world);
        server.start();
        return server;
    }

    /** Logs a player in from a modded client (with the mod's payload channels) or a vanilla one. */
    public static ServerPlayer login(MinecraftServer server, String name, boolean modded) {
        ServerPlayer player = newPlayer(server, name, modded);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** Logs the stand-in client's own player in: the client connects, then the server places it. */
    public static ServerPlayer join(MinecraftServer server, String name) {
        ServerPlayer player = newPlayer(server, name, true);
        Minecraft.getInstance().connect(player);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    private static ServerPlayer newPlayer(MinecraftServer server, String name, boolean modded) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        return new ServerPlayer(server, server.overworld(), profile,
                new ServerGamePacketListenerImpl(modded ? PayloadRegistrar.channels() : Set.of()));
    }

    /** Runs a command as the player (or, for null, the console) types it; returns the lines it was shown. */
    public static List<Component> type(MinecraftServer server, ServerPlayer player, String command) {
        List<Component> shown = player != null ? player.chatLines() : server.consoleLog();
        int before = shown.size();
        server.getCommands().performPrefixedCommand(
                player != null ? player.createCommandSourceStack() : server.createCommandSourceStack(), command);
        return List.copyOf(shown.subList(before, shown.size()));
    }
}
