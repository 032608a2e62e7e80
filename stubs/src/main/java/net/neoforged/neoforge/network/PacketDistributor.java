// Stand-in for NeoForge's PacketDistributor: a payload is written with its STREAM_CODEC, read back
// on the other side and handed to that side's registered handler.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (!player.connection.hasChannel(payload.type())) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " may not be sent to " + player.getName().getString());
        }
        PayloadRegistrar.Registration<CustomPacketPayload> registration = registration(PayloadRegistrar.TO_CLIENT.get(payload.type().id()), payload);
        // Nothing goes over a connection: the payload is encoded and decoded in memory here.
        CustomPacketPayload received = transfer(registration, payload);
        player.connection.received().add(received);
        ServerGamePacketListenerImpl.Client client = player.connection.client();
        if (client != null) {
            // The client handler runs at once on the calling thread, not when a client later
            // receives the packet.
            registration.handler().handle(received, context(client.player()));
        }
    }

    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer player = Minecraft.getInstance().getConnection().serverPlayer();
        PayloadRegistrar.Registration<CustomPacketPayload> registration = registration(PayloadRegistrar.TO_SERVER.get(payload.type().id()), payload);
        registration.handler().handle(transfer(registration, payload), context(player));
    }

    @SuppressWarnings("unchecked")
    private static PayloadRegistrar.Registration<CustomPacketPayload> registration(PayloadRegistrar.Registration<?> found, CustomPacketPayload payload) {
        if (found == null) {
            throw new IllegalStateException("Unregistered payload " + payload.type().id());
        }
        return (PayloadRegistrar.Registration<CustomPacketPayload>) found;
    }

    private static CustomPacketPayload transfer(PayloadRegistrar.Registration<CustomPacketPayload> registration, CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        registration.codec().encode(buf, payload);
        CustomPacketPayload read = registration.codec().decode(buf);
        if (buf.readableBytes() != 0) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        }
        return read;
    }

    private static IPayloadContext context(Player player) {
        return new IPayloadContext() {
            @Override
            public Player player() {
                return player;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // Runs the task at once, where NeoForge hands it to the main thread.
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        };
    }
}
