// Stand-in for Minecraft's MultiPlayerGameMode: menu button and slot clicks, sent to the server
// end and handled there as the server does.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    private final ServerPlayer serverPlayer;

    public MultiPlayerGameMode(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        if (menu.containerId == containerId && menu.stillValid(serverPlayer) && menu.clickMenuButton(serverPlayer, buttonId)) {
            menu.broadcastChanges();
        }
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        // Negative slot ids are refused here, while the server also accepts -999 and -1 for clicks
        // off the slots.
        if (menu.containerId == containerId && menu.stillValid(serverPlayer) && slotId >= 0 && slotId < menu.slots.size()) {
            menu.clicked(slotId, button, type, serverPlayer);
            menu.broadcastChanges();
        }
    }
}
