/*
 * Builds a per-viewer snapshot of a bounty and carries it over the network for the board and menu.
 * The static factory decides what the viewer may see, such as whether the sponsor is named. The
 * hand-written codec turns the ten fields into bytes and back, so the client receives plain names
 * and display stacks instead of raw player ids.
 */
package dev.dordedex.network;

import dev.dordedex.config.BCConfig;
import dev.dordedex.core.Bounty;
import dev.dordedex.core.BountyManager;
import dev.dordedex.core.BountyState;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/**
 * A client-safe snapshot of a bounty for the board and menu. Names are resolved
 * server-side at view-build time; rewards are carried as display {@link ItemStack}s.
 */
public record BountyView(
        UUID id,
        UUID targetId,
        String targetName,
        Optional<String> sponsorName,
        boolean mine,
        List<ItemStack> rewards,
        long createdAt,
        BountyState state,
        Optional<String> hunterName,
        long closedAt
) {
    /**
     * The encoder and decoder must handle the fields in exactly the same order; if a field is
     * added, removed or moved on one side only, every field after it is read from the wrong bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BountyView> STREAM_CODEC = StreamCodec.of(
            (buf, v) -> {
                UUIDUtil.STREAM_CODEC.encode(buf, v.id);
                UUIDUtil.STREAM_CODEC.encode(buf, v.targetId);
                ByteBufCodecs.STRING_UTF8.encode(buf, v.targetName);
                ByteBufCodecs.optional(ByteBufCodecs.STRING_UTF8).encode(buf, v.sponsorName);
                buf.writeBoolean(v.mine);
                ItemStack.OPTIONAL_LIST_STREAM_CODEC.encode(buf, v.rewards);
                buf.writeLong(v.createdAt);
                buf.writeEnum(v.state);
                ByteBufCodecs.optional(ByteBufCodecs.STRING_UTF8).encode(buf, v.hunterName);
                buf.writeLong(v.closedAt);
            },
            buf -> new BountyView(
                    UUIDUtil.STREAM_CODEC.decode(buf),
                    UUIDUtil.STREAM_CODEC.decode(buf),
                    ByteBufCodecs.STRING_UTF8.decode(buf),
                    ByteBufCodecs.optional(ByteBufCodecs.STRING_UTF8).decode(buf),
                    buf.readBoolean(),
                    ItemStack.OPTIONAL_LIST_STREAM_CODEC.decode(buf),
                    buf.readLong(),
                    buf.readEnum(BountyState.class),
                    ByteBufCodecs.optional(ByteBufCodecs.STRING_UTF8).decode(buf),
                    buf.readLong()));

    /**
     * The sponsor name is revealed when the config shows sponsors, when the viewer is the sponsor,
     * or when the viewer has operator rights; for example, an ordinary player viewing another
     * player's bounty with the option off gets an empty sponsor. The target name is always
     * resolved.
     */
    public static BountyView of(Bounty b, BountyManager manager, UUID viewer, boolean viewerIsOperator) {
        boolean mine = b.sponsor().equals(viewer);
        Optional<String> sponsor = (BCConfig.showSponsor() || mine || viewerIsOperator)
                ? Optional.of(manager.nameOf(b.sponsor()))
                : Optional.empty();
        // An unclaimed bounty has a null claimedBy, which becomes an empty hunter name instead of
        // a lookup on null.
        Optional<String> hunter = Optional.ofNullable(b.claimedBy()).map(manager::nameOf);
        return new BountyView(b.id(), b.target(), manager.nameOf(b.target()), sponsor, mine,
                b.displayStacks(), b.createdAt(), b.state(), hunter, b.closedAt());
    }

    /** Icon for compact rows: the first reward item. */
    public ItemStack icon() {
        // Returns the empty stack instead of throwing when the bounty carries no reward stacks.
        return rewards.isEmpty() ? ItemStack.EMPTY : rewards.get(0);
    }
}
