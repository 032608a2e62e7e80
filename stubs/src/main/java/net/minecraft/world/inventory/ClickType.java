// Stand-in for Minecraft's ClickType: the slot clicks the host routes.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE
}
