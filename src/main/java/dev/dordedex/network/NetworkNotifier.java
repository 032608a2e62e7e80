/*
 * Turns each bounty event into a payload for the affected player and sends it through
 * ServerPayloadHandler.send. When that returns false because the client lacks the channel, a
 * translated line is shown on the action bar instead, since displayClientMessage is called with
 * true. No event is reported both ways.
 */
package dev.dordedex.network;

import dev.dordedex.config.BCConfig;
import dev.dordedex.core.Bounty;
import dev.dordedex.core.BountyManager;
import dev.dordedex.core.BountyNotifier;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Network implementation of {@link BountyNotifier}: pushes payloads to clients,
 * with an action-bar line as the fallback for clients without the channel.
 */
public final class NetworkNotifier implements BountyNotifier {
    @Override
    public void bountyPlaced(ServerPlayer target, Bounty bounty, String sponsorName) {
        // The alert reports how many bounties are currently active on the target, not just the one
        // just placed.
        int onHead = BountyManager.get(target.getServer()).activeOn(target.getUUID()).size();
        // The sponsor name is sent only when the config lets alerts reveal it; otherwise the
        // client receives an empty value.
        Optional<String> sponsor = BCConfig.alertRevealsSponsor()
                ? Optional.of(sponsorName) : Optional.empty();
        boolean sent = ServerPayloadHandler.send(target, new BCPayloads.BountyAlertPayload(
                sponsor, bounty.displayStacks(), onHead, false));
        if (!sent) {
            target.displayClientMessage(Component.translatable("dordedex.alert.title")
                            .withStyle(s -> s.withColor(0xFF2020)),
                    true);
        }
    }

    @Override
    public void bountiesOnLogin(ServerPlayer target, List<Bounty> bounties) {
        // Rewards from all bounties are merged and capped at 27 stacks, while the count stays
        // complete. For example, three bounties with ten stacks each send 27 stacks and a count of
        // 3.
        List<ItemStack> rewards = bounties.stream()
                .flatMap(b -> b.displayStacks().stream())
                .limit(27)
                .toList();
        boolean sent = ServerPayloadHandler.send(target, new BCPayloads.BountyAlertPayload(
                Optional.empty(), rewards, bounties.size(), true));
        if (!sent) {
            target.displayClientMessage(Component.translatable(
                    "dordedex.alert.login", bounties.size()), true);
        }
    }

    @Override
    public void rewardsAvailable(ServerPlayer player, int count) {
        // The count goes into the payload, or into the action-bar text if the client lacks the
        // channel.
        if (!ServerPayloadHandler.send(player, new BCPayloads.RewardsAvailablePayload(count))) {
            player.displayClientMessage(Component.translatable(
                    "dordedex.toast.rewards.body", count), true);
        }
    }
}
