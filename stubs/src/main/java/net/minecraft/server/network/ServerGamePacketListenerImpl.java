// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection. It knows the payload
// channels the client registered (none for a vanilla client), keeps what was delivered to it, and
// hands payloads, opened menus and closes on to a connected stand-in client.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.jetbrains.annotations.Nullable;

public class ServerGamePacketListenerImpl {
    private final Set<ResourceLocation> channels;
    private final List<CustomPacketPayload> received = new ArrayList<>();
    @Nullable
    private Client client;
    private boolean connected = true;

    public ServerGamePacketListenerImpl(Set<ResourceLocation> channels) {
        this.channels = Set.copyOf(channels);
    }

    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return connected && channels.contains(type.id());
    }

    /** Payloads delivered to this connection, decoded, oldest first. */
    public List<CustomPacketPayload> received() {
        return received;
    }

    public void setClient(@Nullable Client client) {
        this.client = client;
    }

    @Nullable
    public Client client() {
        return client;
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
        client = null;
    }

    /** The client end of a connection. */
    public interface Client {
        Player player();

        void openMenu(AbstractContainerMenu menu, Component title);

        void closeMenu();
    }
}
