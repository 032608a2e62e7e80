// Stand-in for Minecraft's player Inventory: 36 slots, the first nine the hotbar.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final Player player;
    /** The selected hotbar slot, 0 to 8. */
    public int selected;
    private final ItemStack[] items = new ItemStack[36];

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public ItemStack getSelected() {
        return items[selected];
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.length; i++) {
            if (items[i].isEmpty()) {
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
        if (hasRemainingSpaceForItem(items[selected], stack)) {
            return selected;
        }
        for (int i = 0; i < items.length; i++) {
            if (hasRemainingSpaceForItem(items[i], stack)) {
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
        ItemStack held = items[slot];
        if (held.isEmpty()) {
            int moved = Math.min(stack.getCount(), getMaxStackSize(stack));
            items[slot] = stack.split(moved);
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
