// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player, or the console at
// permission 4) and where its feedback goes (that player's chat, or the console log).
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final MinecraftServer server;
    @Nullable
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, @Nullable ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Nullable
    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw ERROR_NOT_PLAYER.create();
        }
        return player;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    private void output(Component message) {
        if (player != null) {
            player.sendSystemMessage(message);
        } else {
            server.sendSystemMessage(message);
        }
    }

    /** Feedback to the source; with {@code broadcastToAdmins}, also to the other operators. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        Component text = message.get();
        output(text);
        // Unlike Minecraft, this stub checks no game rule such as sendCommandFeedback or
        // logAdminCommands, and the admin line is gray but not italic.
        if (broadcastToAdmins) {
            Component name = player != null ? player.getName() : Component.literal("Server");
            Component admin = Component.translatable("chat.type.admin", name, text).withStyle(ChatFormatting.GRAY);
            server.getPlayerList().getPlayers().stream().filter(p -> p != player && p.hasPermissions(2))
                    .forEach(p -> p.sendSystemMessage(admin));
            if (player != null) {
                server.sendSystemMessage(admin);
            }
        }
    }

    public void sendFailure(Component message) {
        output(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }
}
