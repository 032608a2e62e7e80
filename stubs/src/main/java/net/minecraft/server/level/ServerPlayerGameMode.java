// Stand-in for Minecraft's ServerPlayerGameMode: how a player's use of a block reaches the server.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayerGameMode {
    /**
     * The player right-clicks the block at {@code pos}: PlayerInteractEvent.RightClickBlock comes
     * first and, cancelled, ends the use. The stand-in's blocks do nothing more when used.
     * Returns whether the use went on.
     */
    public boolean useItemOn(ServerPlayer player, BlockPos pos) {
        return !NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, pos)).isCanceled();
    }
}
