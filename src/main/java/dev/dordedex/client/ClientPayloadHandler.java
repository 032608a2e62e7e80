/*
 * Applies server messages on the client. Bounty lists update an open board, or open one when the
 * payload asks for it. Known-player lists are stored for BountyCreateScreen and pushed into it if
 * it is open. Alerts go to the overlay, and reward notices show a toast and request a fresh list
 * when a board is open.
 */
package dev.dordedex.client;

import dev.dordedex.network.BCPayloads;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.PacketDistributor;

/** Client-side handlers for the mod's server-to-client payloads. */
public final class ClientPayloadHandler {
    /** Latest known-player list received from the server. */
    static List<BCPayloads.KnownPlayersPayload.KnownPlayer> knownPlayers = List.of();

    private ClientPayloadHandler() {}

    public static void handleList(BCPayloads.BountyListPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        // An open board is updated in place; otherwise a board opens only when the payload
        // requests it, and the list is dropped when it doesn't.
        if (mc.screen instanceof BountyBoardScreen board) {
            board.update(payload);
        } else if (payload.openScreen()) {
            BountyBoardScreen board = new BountyBoardScreen();
            mc.setScreen(board);
            board.update(payload);
        }
    }

    public static void handleKnownPlayers(BCPayloads.KnownPlayersPayload payload) {
        // Kept as an unmodifiable copy, so later changes to the payload's list cannot reach the
        // screen.
        knownPlayers = List.copyOf(payload.players());
        if (Minecraft.getInstance().screen instanceof BountyCreateScreen create) create.refreshCandidates();
    }

    public static void handleAlert(BCPayloads.BountyAlertPayload payload) {
        BountyAlertOverlay.trigger(payload);
    }

    public static void handleRewardsAvailable(BCPayloads.RewardsAvailablePayload payload) {
        Minecraft mc = Minecraft.getInstance();
        mc.getToasts().addToast(new RewardToast(payload.count()));
        // Refresh an open board so it reflects the new rewards.
        if (mc.screen instanceof BountyBoardScreen) {
            PacketDistributor.sendToServer(BCPayloads.RequestBountyList.INSTANCE);
        }
    }
}
