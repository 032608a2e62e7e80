/*
 * Attaches static listeners to the game event bus that forward damage, death, login, logout and
 * end-of-tick events to the per-server BountyManager returned by BountyManager.get. The same
 * listeners release the manager when the server stops and register the bounty commands whenever
 * the dispatcher is built. Damage and death handlers drop events from client levels or levels
 * without a server, so only server-side state is touched.
 */
package dev.dordedex.core;

import dev.dordedex.command.BountyCommands;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The mod's NeoForge game event wiring.
 */
public final class BountyEvents {

    private BountyEvents() {
    }

    /** Registers the game listeners. */
    public static void register(IEventBus gameBus) {
        gameBus.addListener(BountyEvents::onDamage);
        // LOW priority lets listeners at normal or higher priority see the death first; if one
        // cancels it, this listener is not called, since it does not ask for cancelled events.
        gameBus.addListener(EventPriority.LOW, BountyEvents::onDeath);
        gameBus.addListener(BountyEvents::onLogin);
        gameBus.addListener(BountyEvents::onLogout);
        gameBus.addListener(BountyEvents::onServerTick);
        gameBus.addListener(BountyEvents::onServerStopped);
        gameBus.addListener(BountyEvents::onRegisterCommands);
    }

    private static void onDamage(LivingDamageEvent.Post event) {
        // Both checks are needed before getServer can be used to look up the manager.
        if (event.getEntity().level().getServer() == null || event.getEntity().level().isClientSide()) {
            return;
        }
        // The Post event carries the damage after reductions, so getNewDamage is the amount
        // actually taken.
        BountyManager.get(event.getEntity().level().getServer())
                .onDamage(event.getEntity(), event.getSource(), event.getNewDamage());
    }

    private static void onDeath(LivingDeathEvent event) {
        if (event.getEntity().level().getServer() == null || event.getEntity().level().isClientSide()) {
            return;
        }
        BountyManager.get(event.getEntity().level().getServer()).onDeath(event.getEntity(), event.getSource());
    }

    private static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // The instanceof check skips non-server player entities, which also supplies the server
        // for the lookup.
        if (event.getEntity() instanceof ServerPlayer player) {
            BountyManager.get(player.server).onPlayerLogin(player);
        }
    }

    private static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            BountyManager.get(player.server).onPlayerLogout(player);
        }
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        // Post fires after each server tick, so the manager ticks once per game tick.
        BountyManager.get(event.getServer()).tick();
    }

    private static void onServerStopped(ServerStoppedEvent event) {
        // Runs after the server has fully stopped; release takes no server argument, unlike get.
        BountyManager.release();
    }

    private static void onRegisterCommands(RegisterCommandsEvent event) {
        // RegisterCommandsEvent can fire again when the dispatcher is rebuilt, so commands are
        // registered on every firing.
        BountyCommands.register(event.getDispatcher());
    }
}
