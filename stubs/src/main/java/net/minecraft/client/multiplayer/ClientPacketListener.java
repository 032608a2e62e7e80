// Stand-in for Minecraft's ClientPacketListener: the client's end of its connection; the tab list
// is the server's live player list.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

import org.jetbrains.annotations.Nullable;

public class ClientPacketListener {
    private final ServerPlayer serverPlayer;
    private final Map<UUID, PlayerInfo> infos = new HashMap<>();

    public ClientPacketListener(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    /** The server end of this connection. */
    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    private PlayerList players() {
        return serverPlayer.getServer().getPlayerList();
    }

    private PlayerInfo info(ServerPlayer player) {
        return infos.computeIfAbsent(player.getUUID(), id -> new PlayerInfo(player.getGameProfile()));
    }

    @Nullable
    public PlayerInfo getPlayerInfo(UUID id) {
        ServerPlayer player = players().getPlayer(id);
        return player != null ? info(player) : null;
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        return players().getPlayers().stream().map(this::info).toList();
    }
}
