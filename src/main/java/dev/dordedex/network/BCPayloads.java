package dev.dordedex.network;

import dev.dordedex.DordeDex;
import dev.dordedex.core.PendingDelivery;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.codec.NeoForgeStreamCodecs;

/**
 * All custom packets of the mod, grouped by direction.
 *
 * <p>Client → server requests are handled and validated on the server.</p>
 */
public final class BCPayloads {
    private BCPayloads() {}

    /**
     * Every payload id shares the "dordedex" namespace, so each path must be unique. The
     * resulting Type is also what send() checks with hasChannel.
     */
    private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> payloadType(String path) {
        return new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(DordeDex.MODID, path));
    }

    // ------------------------------------------------------------------
    // Client → server
    // ------------------------------------------------------------------

    /** Creates a bounty from the currently open create menu (rewards read server-side from the menu). */
    public record CreateBountyRequest(UUID target) implements CustomPacketPayload {
        public static final Type<CreateBountyRequest> TYPE = payloadType("create_bounty");
        /**
         * Only the target UUID travels. The reward items are read server-side from the sender's
         * open create menu, never from the packet.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, CreateBountyRequest> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, CreateBountyRequest::target,
                CreateBountyRequest::new);

        @Override
        public Type<CreateBountyRequest> type() {
            return TYPE;
        }
    }

    /** Cancels the sender's own bounty. */
    public record CancelBountyRequest(UUID bountyId) implements CustomPacketPayload {
        public static final Type<CancelBountyRequest> TYPE = payloadType("cancel_bounty");
        public static final StreamCodec<RegistryFriendlyByteBuf, CancelBountyRequest> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, CancelBountyRequest::bountyId,
                CancelBountyRequest::new);

        @Override
        public Type<CancelBountyRequest> type() {
            return TYPE;
        }
    }

    /** Claims one pending delivery, or all of them when {@code deliveryId} is empty. */
    public record ClaimRewardRequest(Optional<UUID> deliveryId) implements CustomPacketPayload {
        public static final Type<ClaimRewardRequest> TYPE = payloadType("claim_reward");
        /**
         * The optional is written as a presence flag plus the UUID. Empty means "claim
         * everything", not "claim nothing".
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ClaimRewardRequest> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.optional(UUIDUtil.STREAM_CODEC), ClaimRewardRequest::deliveryId,
                ClaimRewardRequest::new);

        @Override
        public Type<ClaimRewardRequest> type() {
            return TYPE;
        }
    }

    /** Asks the server for a fresh bounty-list snapshot. */
    public record RequestBountyList() implements CustomPacketPayload {
        /**
         * INSTANCE must stay declared above STREAM_CODEC. Static fields initialise in source
         * order, so the unit codec would otherwise capture null.
         */
        public static final RequestBountyList INSTANCE = new RequestBountyList();
        public static final Type<RequestBountyList> TYPE = payloadType("request_list");
        /**
         * A unit codec writes no bytes, and decoding always yields INSTANCE.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, RequestBountyList> STREAM_CODEC = StreamCodec.unit(INSTANCE);

        @Override
        public Type<RequestBountyList> type() {
            return TYPE;
        }
    }

    /** Asks the server to open the bounty-creation menu for the sender. */
    public record OpenCreateMenuRequest() implements CustomPacketPayload {
        /**
         * Must stay above STREAM_CODEC for the same static-initialisation-order reason as
         * RequestBountyList.
         */
        public static final OpenCreateMenuRequest INSTANCE = new OpenCreateMenuRequest();
        public static final Type<OpenCreateMenuRequest> TYPE = payloadType("open_create_menu");
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenCreateMenuRequest> STREAM_CODEC = StreamCodec.unit(INSTANCE);

        @Override
        public Type<OpenCreateMenuRequest> type() {
            return TYPE;
        }
    }

    // ------------------------------------------------------------------
    // Server → client
    // ------------------------------------------------------------------

    /** A claimable delivery, as shown in the board/menu. */
    public record DeliveryView(UUID id, ItemStack stack, PendingDelivery.Reason reason, String targetName) {
        /**
         * This has no Type of its own and only travels inside BountyListPayload. Wire order is the
         * argument order here, and both sides must share the same Reason enum.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, DeliveryView> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, DeliveryView::id,
                ItemStack.STREAM_CODEC, DeliveryView::stack,
                NeoForgeStreamCodecs.enumCodec(PendingDelivery.Reason.class), DeliveryView::reason,
                ByteBufCodecs.STRING_UTF8, DeliveryView::targetName,
                DeliveryView::new);
    }

    /**
     * Snapshot of everything the player needs for the bounty board and menu: active
     * bounties, recent history, claimable deliveries, plus optional status text.
     * {@code openScreen} tells the receiving client whether to open the bounty board.
     */
    public record BountyListPayload(
            List<BountyView> active,
            List<BountyView> history,
            List<DeliveryView> claimable,
            boolean openScreen,
            Optional<Component> status,
            boolean statusIsError
    ) implements CustomPacketPayload {
        public static final Type<BountyListPayload> TYPE = payloadType("bounty_list");
        /**
         * Each list is written as its size followed by its elements. Field order here is the wire
         * order, so the client must decode with this same codec. status is sent only when
         * non-empty, and statusIsError is written even when status is absent.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, BountyListPayload> STREAM_CODEC = StreamCodec.composite(
                BountyView.STREAM_CODEC.apply(ByteBufCodecs.list()), BountyListPayload::active,
                BountyView.STREAM_CODEC.apply(ByteBufCodecs.list()), BountyListPayload::history,
                DeliveryView.STREAM_CODEC.apply(ByteBufCodecs.list()), BountyListPayload::claimable,
                ByteBufCodecs.BOOL, BountyListPayload::openScreen,
                ByteBufCodecs.optional(ComponentSerialization.TRUSTED_STREAM_CODEC), BountyListPayload::status,
                ByteBufCodecs.BOOL, BountyListPayload::statusIsError,
                BountyListPayload::new);

        @Override
        public Type<BountyListPayload> type() {
            return TYPE;
        }
    }

    /**
     * The recipient-name index for the create menu: every player known to the server
     * except the viewer, with their online state.
     */
    public record KnownPlayersPayload(List<KnownPlayer> players) implements CustomPacketPayload {
        /**
         * online is a snapshot taken when the payload is built. It is not updated afterwards.
         */
        public record KnownPlayer(UUID id, String name, boolean online) {
            public static final StreamCodec<RegistryFriendlyByteBuf, KnownPlayer> STREAM_CODEC = StreamCodec.composite(
                    UUIDUtil.STREAM_CODEC, KnownPlayer::id,
                    ByteBufCodecs.STRING_UTF8, KnownPlayer::name,
                    ByteBufCodecs.BOOL, KnownPlayer::online,
                    KnownPlayer::new);
        }

        public static final Type<KnownPlayersPayload> TYPE = payloadType("known_players");
        public static final StreamCodec<RegistryFriendlyByteBuf, KnownPlayersPayload> STREAM_CODEC = StreamCodec.composite(
                KnownPlayer.STREAM_CODEC.apply(ByteBufCodecs.list()), KnownPlayersPayload::players,
                KnownPlayersPayload::new);

        @Override
        public Type<KnownPlayersPayload> type() {
            return TYPE;
        }
    }

    /**
     * Alert pushed to a hunted player (placement, or login reminder). {@code sponsorName}
     * is set only if config alerts reveal the sponsor.
     */
    public record BountyAlertPayload(
            Optional<String> sponsorName,
            List<ItemStack> rewards,
            int bounties,
            boolean onLogin
    ) implements CustomPacketPayload {
        public static final Type<BountyAlertPayload> TYPE = payloadType("bounty_alert");
        /**
         * The optional-list codec accepts empty stacks in rewards. bounties counts every active
         * bounty on the player, so it can exceed the number of reward entries.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, BountyAlertPayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.optional(ByteBufCodecs.STRING_UTF8), BountyAlertPayload::sponsorName,
                ItemStack.OPTIONAL_LIST_STREAM_CODEC, BountyAlertPayload::rewards,
                ByteBufCodecs.VAR_INT, BountyAlertPayload::bounties,
                ByteBufCodecs.BOOL, BountyAlertPayload::onLogin,
                BountyAlertPayload::new);

        @Override
        public Type<BountyAlertPayload> type() {
            return TYPE;
        }
    }

    /** Hint that rewards are available to claim. */
    public record RewardsAvailablePayload(int count) implements CustomPacketPayload {
        public static final Type<RewardsAvailablePayload> TYPE = payloadType("rewards_available");
        /**
         * count is sent as a VAR_INT and is only a hint. Claiming is still decided by the server.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, RewardsAvailablePayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, RewardsAvailablePayload::count,
                RewardsAvailablePayload::new);

        @Override
        public Type<RewardsAvailablePayload> type() {
            return TYPE;
        }
    }
}
