/*
 * Registers every Blood Contracts payload type with its stream codec and handler, under protocol
 * version "1". Client-to-server requests go through onServer, which defers them to the server
 * thread and runs the handler only when the sender is a ServerPlayer. Server-to-client payloads
 * are queued onto the client thread and passed to ClientPayloadHandler. register must be called
 * from the RegisterPayloadHandlersEvent listener for these channels to exist.
 */
package dev.dordedex.network;

import dev.dordedex.client.ClientPayloadHandler;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Payload registration for Blood Contracts. */
public final class BCNetwork {

    private BCNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // Both sides must register the same version string for these payloads to be accepted
        // during connection negotiation.
        PayloadRegistrar registrar = event.registrar("1");

        // Inbound from clients; handled on the server thread for server players only.
        registrar.playToServer(
                BCPayloads.CreateBountyRequest.TYPE, BCPayloads.CreateBountyRequest.STREAM_CODEC,
                (payload, ctx) -> onServer(ctx, player -> ServerPayloadHandler.handleCreate(player, payload)));
        registrar.playToServer(
                BCPayloads.CancelBountyRequest.TYPE, BCPayloads.CancelBountyRequest.STREAM_CODEC,
                (payload, ctx) -> onServer(ctx, player -> ServerPayloadHandler.handleCancel(player, payload)));
        registrar.playToServer(
                BCPayloads.ClaimRewardRequest.TYPE, BCPayloads.ClaimRewardRequest.STREAM_CODEC,
                (payload, ctx) -> onServer(ctx, player -> ServerPayloadHandler.handleClaim(player, payload)));
        // This request and the open-menu one carry nothing the handler uses, so the handler
        // receives only the sending player.
        registrar.playToServer(
                BCPayloads.RequestBountyList.TYPE, BCPayloads.RequestBountyList.STREAM_CODEC,
                (payload, ctx) -> onServer(ctx, ServerPayloadHandler::handleListRequest));
        registrar.playToServer(
                BCPayloads.OpenCreateMenuRequest.TYPE, BCPayloads.OpenCreateMenuRequest.STREAM_CODEC,
                (payload, ctx) -> onServer(ctx, ServerPayloadHandler::handleOpenCreate));

        // Outbound from the server; the handlers run on the client thread.
        registrar.playToClient(
                BCPayloads.BountyListPayload.TYPE, BCPayloads.BountyListPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> ClientPayloadHandler.handleList(payload)));
        registrar.playToClient(
                BCPayloads.KnownPlayersPayload.TYPE, BCPayloads.KnownPlayersPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> ClientPayloadHandler.handleKnownPlayers(payload)));
        registrar.playToClient(
                BCPayloads.BountyAlertPayload.TYPE, BCPayloads.BountyAlertPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> ClientPayloadHandler.handleAlert(payload)));
        registrar.playToClient(
                BCPayloads.RewardsAvailablePayload.TYPE, BCPayloads.RewardsAvailablePayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> ClientPayloadHandler.handleRewardsAvailable(payload)));
    }

    /**
     * Resolving the sender inside the queued task keeps both the player check and the handler on
     * the server thread, where touching world and saved state is allowed. A sender that is not a
     * ServerPlayer is silently ignored.
     */
    private static void onServer(IPayloadContext ctx, Consumer<ServerPlayer> handler) {
        ctx.enqueueWork(() -> {
            Player sender = ctx.player();
            if (sender instanceof ServerPlayer player) {
                handler.accept(player);
            }
        });
    }
}
