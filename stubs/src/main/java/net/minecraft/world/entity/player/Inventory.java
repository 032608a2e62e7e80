// Stand-in for Minecraft's player Inventory: 36 slots, the first nine the hotbar.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public final Player player;
    /** The selected hotbar slot, 0 to 8. */
    public int selected;

    public Inventory(Player player) {
        super(36);
        this.player = player;
    }

    public ItemStack getSelected() {
        return getItem(selected);
    }

    public int getFreeSlot() {
        for (int i = 0; i < getContainerSize(); i++) {
            if (getItem(i).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack held, ItemStack stack) {
        return !held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack) && held.isStackable()
                && held.getCount() < getMaxStackSize(held);
    }

    /** The selected slot, else the first slot, holding the same item with room left; -1 if none. */
    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getSelected(), stack)) {
            return selected;
        }
        for (int i = 0; i < getContainerSize(); i++) {
            if (hasRemainingSpaceForItem(getItem(i), stack)) {
                return i;
            }
        }
        return -1;
    }

    /** Moves as much of the stack as fits into the slot (a free one for -1); true if any moved. */
    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        if (slot == -1) {
            slot = getFreeSlot();
            if (slot == -1) {
                return false;
            }
        }
        ItemStack held = getItem(slot);
        if (held.isEmpty()) {
            setItem(slot, stack.split(Math.min(stack.getCount(), getMaxStackSize(stack))));
            return true;
        }
        if (!ItemStack.isSameItemSameComponents(held, stack)) {
            return false;
        }
        int moved = Math.min(stack.getCount(), getMaxStackSize(held) - held.getCount());
        held.grow(Math.max(0, moved));
        stack.shrink(Math.max(0, moved));
        return moved > 0;
    }

    /** Adds the whole stack where it fits; true when nothing is left. */
    public boolean add(ItemStack stack) {
        while (!stack.isEmpty()) {
            int slot = getSlotWithRemainingSpace(stack);
            if (!add(slot, stack)) {
                return false;
            }
        }
        return true;
    }

    public Component getDisplayName() {
        return Component.translatable("container.inventory");
    }
}
