// Stand-in for Minecraft's ServerPlayer: a connected player, with a permission level, menus it
// opens, its advancements, and a record of the chat and action-bar lines it was shown.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);
    private final List<Component> chat = new ArrayList<>();
    private final List<Component> actionBar = new ArrayList<>();
    private int permissionLevel;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ServerGamePacketListenerImpl connection) {
        super(level, profile);
        this.server = server;
        this.connection = connection;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        (actionBar ? this.actionBar : chat).add(message);
    }

    @Override
    public void sendSystemMessage(Component message) {
        chat.add(message);
    }

    /** Chat lines this player was shown, oldest first. */
    public List<Component> chatLines() {
        return chat;
    }

    /** Action-bar lines this player was shown, oldest first. */
    public List<Component> actionBarLines() {
        return actionBar;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    @Override
    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, permissionLevel);
    }

    public boolean hasDisconnected() {
        return !connection.isConnected();
    }

    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        // No PlayerContainerEvent.Open is posted here, though NeoForge's ServerPlayer posts one
        // when a menu opens.
        containerMenu = menu;
        if (connection.client() != null) {
            connection.client().openMenu(menu, provider.getDisplayName());
        }
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        if (connection.client() != null) {
            connection.client().closeMenu();
        }
        doCloseContainer();
    }

    /** The server side of closing: the menu gives back what it holds. */
    public void doCloseContainer() {
        // PlayerContainerEvent.Close is not posted here, unlike NeoForge's doCloseContainer.
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }
}
