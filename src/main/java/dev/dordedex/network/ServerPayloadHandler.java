/*
 * Runs client requests on the server. Each handler calls BountyManager and then reports back.
 * Create, cancel and claim results go out as a freshly built bounty list with a status line,
 * except a failed create, which only shows the error on the action bar. buildList assembles the
 * per-viewer views, sendList pushes them, and send delivers a payload only if the client has the
 * channel. If the client lacks the channel, sendList falls back to a chat message, and only when a
 * status is present.
 */
package dev.dordedex.network;

import dev.dordedex.core.Bounty;
import dev.dordedex.core.BountyError;
import dev.dordedex.core.BountyManager;
import dev.dordedex.core.BountyResult;
import dev.dordedex.menu.BountyCreateMenu;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side execution of client requests. Actions go through {@link BountyManager}
 * and are usually followed by a fresh bounty-list push so the client UI stays in sync.
 * When the client lacks the channel, the status text is sent to chat instead.
 */
public final class ServerPayloadHandler {
    /**
     * Only this many history entries are sent, taken from the front of the manager's history list.
     */
    private static final int HISTORY_SENT = 50;

    private ServerPayloadHandler() {}

    public static BountyResult<Bounty> handleCreate(ServerPlayer player, BCPayloads.CreateBountyRequest req) {
        // Rewards are read from the open menu, not from the packet, so the sender must have a
        // valid creation menu open at the time of the request.
        if (!(player.containerMenu instanceof BountyCreateMenu menu) || !menu.stillValid(player)) {
            return BountyResult.fail(BountyError.NO_MENU);
        }
        BountyManager manager = BountyManager.get(player.getServer());
        BountyResult<Bounty> result = manager.create(player, req.target(),
                menu.rewardContainer(), menu.activeRewardSlots());
        // On success the menu is closed first, and then the list is sent with openScreen true so
        // the client shows the board with the confirmation.
        if (result.isOk()) {
            player.closeContainer();
            Bounty b = result.value();
            sendList(player, true, Component.translatable("dordedex.gui.created",
                    b.rewards().size(), manager.nameOf(b.target())), false);
        } else {
            player.displayClientMessage(result.error().message(), true);
        }
        return result;
    }

    public static BountyResult<Bounty> handleCancel(ServerPlayer player, BCPayloads.CancelBountyRequest req) {
        BountyResult<Bounty> result = BountyManager.get(player.getServer())
                .cancel(player.getUUID(), req.bountyId(), false);
        // The status line is the cancel confirmation on success, or the error message flagged as
        // an error on failure.
        sendList(player, false, result.isOk()
                ? Component.translatable("dordedex.gui.cancelled")
                : result.error().message(), !result.isOk());
        return result;
    }

    public static BountyResult<Integer> handleClaim(ServerPlayer player, BCPayloads.ClaimRewardRequest req) {
        // An empty delivery id claims every pending delivery, and the result holds the number
        // claimed, which is shown in the status line.
        BountyResult<Integer> result = BountyManager.get(player.getServer())
                .claimRewards(player, req.deliveryId());
        sendList(player, false, result.isOk()
                ? Component.translatable("dordedex.gui.claimed", result.value())
                : result.error().message(), !result.isOk());
        return result;
    }

    public static void handleListRequest(ServerPlayer player) {
        sendList(player, false, null, false);
    }

    /** Opens the bounty-creation menu for the player and sends the known-player list. */
    public static void handleOpenCreate(ServerPlayer player) {
        // A dead player gets no menu and no player list.
        if (player.isAlive()) {
            player.openMenu(BountyCreateMenu.provider());
            send(player, knownPlayers(player));
        }
    }

    public static BCPayloads.KnownPlayersPayload knownPlayers(ServerPlayer viewer) {
        BountyManager manager = BountyManager.get(viewer.getServer());
        List<BCPayloads.KnownPlayersPayload.KnownPlayer> players = new ArrayList<>();
        // The viewer is left out of the list. A player counts as online when the server's player
        // list currently holds them.
        for (Map.Entry<UUID, String> e : manager.data().knownPlayers().entrySet()) {
            if (!e.getKey().equals(viewer.getUUID())) {
                players.add(new BCPayloads.KnownPlayersPayload.KnownPlayer(e.getKey(), e.getValue(),
                        viewer.getServer().getPlayerList().getPlayer(e.getKey()) != null));
            }
        }
        // Because false sorts before true, reversing puts online players first, and each group is
        // then sorted by name ignoring case. For example, online "bob", offline "Al" and online
        // "Ann" become Ann, bob, Al.
        players.sort(Comparator.comparing(BCPayloads.KnownPlayersPayload.KnownPlayer::online).reversed()
                .thenComparing(BCPayloads.KnownPlayersPayload.KnownPlayer::name, String.CASE_INSENSITIVE_ORDER));
        return new BCPayloads.KnownPlayersPayload(players);
    }

    public static BCPayloads.BountyListPayload buildList(ServerPlayer player, boolean openScreen,
                                                         @Nullable Component status, boolean isError) {
        BountyManager manager = BountyManager.get(player.getServer());
        // Permission level 2 lets the viewer see sponsor names even when they are hidden from
        // others.
        boolean op = player.hasPermissions(2);
        List<BountyView> active = manager.activeBounties().stream()
                .map(b -> BountyView.of(b, manager, player.getUUID(), op)).toList();
        List<BountyView> history = manager.history().stream().limit(HISTORY_SENT)
                .map(b -> BountyView.of(b, manager, player.getUUID(), op)).toList();
        // Each delivery stack is copied into the view. The target name falls back to "?" when the
        // delivery's bounty can no longer be found.
        List<BCPayloads.DeliveryView> claimable = manager.deliveriesFor(player.getUUID()).stream()
                .map(d -> new BCPayloads.DeliveryView(d.id(), d.stack().copy(), d.reason(),
                        manager.findAny(d.bountyId()).map(b -> manager.nameOf(b.target())).orElse("?")))
                .toList();
        return new BCPayloads.BountyListPayload(active, history, claimable,
                openScreen, Optional.ofNullable(status), isError);
    }

    public static void sendList(ServerPlayer player, boolean openScreen,
                                @Nullable Component status, boolean isError) {
        // The chat fallback happens only when the payload could not be sent; a plain list refresh
        // with no status sends nothing in that case.
        if (!send(player, buildList(player, openScreen, status, isError)) && status != null) {
            player.sendSystemMessage(status);
        }
    }

    static boolean send(ServerPlayer player, CustomPacketPayload payload) {
        // Sending is skipped for clients that have not registered this payload type, and callers
        // use the false return to choose a text fallback.
        if (player.connection.hasChannel(payload.type())) {
            PacketDistributor.sendToPlayer(player, payload);
            return true;
        }
        return false;
    }
}
