// Stand-in for Minecraft's LocalPlayer: this client's own player, the same profile in the same
// level as its server end; its health and life are what the server reports.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final Minecraft minecraft;
    private final ServerPlayer serverPlayer;

    public LocalPlayer(Minecraft minecraft, ServerPlayer serverPlayer) {
        super(serverPlayer.level(), serverPlayer.getGameProfile());
        this.minecraft = minecraft;
        this.serverPlayer = serverPlayer;
    }

    @Override
    public float getHealth() {
        return serverPlayer.getHealth();
    }

    @Override
    public boolean isAlive() {
        return serverPlayer.isAlive();
    }

    /** Closes the open menu: tells the server, then closes it here. */
    @Override
    public void closeContainer() {
        serverPlayer.doCloseContainer();
        clientSideCloseContainer();
    }

    /** Closes the open menu on this side only (the server closed it). */
    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }
}
