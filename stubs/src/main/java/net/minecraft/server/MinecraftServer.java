// Stand-in for Minecraft's MinecraftServer: one overworld saved in a world folder, players,
// commands and the console. start() loads the server configs and registers the commands; each
// tickServer() ticks the level and posts ServerTickEvent.Post; stopServer() logs everyone out,
// saves dirty saved data and posts ServerStoppedEvent.
package net.minecraft.server;

import com.mojang.logging.LogUtils;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class MinecraftServer {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Path worldPath;
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList(this);
    private final GameProfileCache profileCache = new GameProfileCache();
    private final Commands commands = new Commands();
    private final List<Component> consoleLog = new ArrayList<>();

    public MinecraftServer(Path worldPath) {
        this.worldPath = worldPath;
        this.overworld = new ServerLevel(this, Level.OVERWORLD,
                new DimensionDataStorage(worldPath.resolve("data"), registryAccess()));
    }

    /** Loads the server configs from the world's serverconfig folder. */
    public void start() {
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, worldPath.resolve("serverconfig"));
        // No ServerAboutToStart, ServerStarting or ServerStarted events are posted, though
        // NeoForge posts them when a real server starts.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public void tickServer() {
        // Only ServerTickEvent.Post is posted here, while NeoForge also posts ServerTickEvent.Pre
        // before the tick.
        overworld.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void stopServer() {
        // No ServerStoppingEvent is posted before the players leave, though NeoForge posts one
        // when a real server stops.
        playerList.getPlayers().forEach(playerList::remove);
        overworld.getDataStorage().save();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        ConfigTracker.INSTANCE.unloadConfigs(ModConfig.Type.SERVER);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    @Nullable
    public GameProfileCache getProfileCache() {
        return profileCache;
    }

    public Commands getCommands() {
        return commands;
    }

    public HolderLookup.Provider registryAccess() {
        return HolderLookup.Provider.BUILT_IN;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4);
    }

    public void sendSystemMessage(Component message) {
        consoleLog.add(message);
        LOGGER.info(message.getString());
    }

    /** What the console was shown, oldest first. */
    public List<Component> consoleLog() {
        return consoleLog;
    }
}
