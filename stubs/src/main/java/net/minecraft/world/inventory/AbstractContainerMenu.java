// Stand-in for Minecraft's AbstractContainerMenu: slots, data slots, buttons, slot clicks
// (pick up / place and shift-click), and giving items back when the menu closes. Server and
// client share one menu object here, so nothing needs syncing.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    @Nullable
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot dataSlot) {
        dataSlots.add(dataSlot);
        return dataSlot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public void broadcastChanges() {
    }

    public void removed(Player player) {
        if (!carried.isEmpty()) {
            giveBack(player, carried);
            carried = ItemStack.EMPTY;
        }
    }

    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            giveBack(player, container.removeItemNoUpdate(i));
        }
    }

    /** Into the player's inventory; what does not fit is dropped at their feet. */
    private static void giveBack(Player player, ItemStack stack) {
        if (!stack.isEmpty() && !player.getInventory().add(stack)) {
            player.level().addFreshEntity(new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(), stack));
        }
    }

    /** Merges the stack into slots [start, end): same items first, then empty slots. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack held = slot.getItem();
                int max = slot.getMaxStackSize(stack);
                if (pass == 0 && !held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack) && held.getCount() < max) {
                    int count = Math.min(stack.getCount(), max - held.getCount());
                    held.grow(count);
                    stack.shrink(count);
                    slot.setChanged();
                    moved = true;
                } else if (pass == 1 && held.isEmpty() && slot.mayPlace(stack)) {
                    slot.set(stack.split(Math.min(stack.getCount(), max)));
                    moved = true;
                }
            }
        }
        return moved;
    }

    /** A click on a slot: PICKUP takes, places (button 1: one item), merges or swaps; QUICK_MOVE shift-clicks. */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        // Only slot ids in range work here; Minecraft also takes -999 as a click outside the
        // window, which drops the carried stack.
        Slot slot = slots.get(slotId);
        if (!slot.isActive()) {
            return;
        }
        if (type == ClickType.QUICK_MOVE) {
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItemSameComponents(slot.getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
            return;
        }
        ItemStack held = slot.getItem();
        if (carried.isEmpty()) {
            if (!held.isEmpty() && slot.mayPickup(player)) {
                carried = slot.remove(button == 0 ? held.getCount() : (held.getCount() + 1) / 2);
            }
        } else if (slot.mayPlace(carried)) {
            if (held.isEmpty() || ItemStack.isSameItemSameComponents(held, carried)) {
                int room = slot.getMaxStackSize(carried) - held.getCount();
                int count = Math.min(button == 0 ? carried.getCount() : 1, room);
                if (held.isEmpty()) {
                    slot.set(carried.split(count));
                } else {
                    held.grow(count);
                    carried.shrink(count);
                    slot.setChanged();
                }
            } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                slot.set(carried);
                carried = held;
            }
        }
    }
}
