package dev.dordedex.menu;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The sponsor's bounty creation menu: a row of nine reward slots (menu slots 0-8) above the
 * player's inventory. Collapsed, only reward slot 0 is in use; expanded, all nine are.
 */
public class BountyCreateMenu extends AbstractContainerMenu {
    private static final int REWARD_SLOTS = 9;
    private static final int INVENTORY_END = REWARD_SLOTS + 36;

    private final SimpleContainer rewards = new SimpleContainer(REWARD_SLOTS);
    /** 1 while expanded; a data slot, so the client sees the server's state. */
    private final DataSlot expanded = addDataSlot(DataSlot.standalone());

    public BountyCreateMenu(int containerId, Inventory playerInventory) {
        super(BCMenus.BOUNTY_CREATE.get(), containerId);
        for (int i = 0; i < REWARD_SLOTS; i++) {
            addSlot(new Slot(rewards, i, 8 + 18 * i, 108) {
                @Override
                public boolean isActive() {
                    return index == 0 || isExpanded();
                }
            });
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(playerInventory, 9 + row * 9 + col, 8 + col * 18, 164 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 8 + col * 18, 222));
        }
    }

    public static MenuProvider provider() {
        return new SimpleMenuProvider((id, inventory, player) -> new BountyCreateMenu(id, inventory),
                Component.translatable("dordedex.gui.create.poster"));
    }

    public boolean isExpanded() {
        return expanded.get() != 0;
    }

    /** Collapsing must not hide items: reward slots 1-8 have to be empty. */
    public boolean canCollapse() {
        return IntStream.range(1, REWARD_SLOTS).allMatch(i -> rewards.getItem(i).isEmpty());
    }

    public boolean hasAnyReward() {
        return activeRewardSlots().stream().anyMatch(i -> !rewards.getItem(i).isEmpty());
    }

    public Container rewardContainer() {
        return rewards;
    }

    /** Container indices of the reward slots in use, as BountyManager.create takes them. */
    public List<Integer> activeRewardSlots() {
        return IntStream.range(0, isExpanded() ? REWARD_SLOTS : 1).boxed().toList();
    }

    /** Button 0 toggles between one and nine reward slots. */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id != 0 || isExpanded() && !canCollapse()) {
            return false;
        }
        expanded.set(isExpanded() ? 0 : 1);
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        boolean moved = index < REWARD_SLOTS
                ? moveItemStackTo(stack, REWARD_SLOTS, INVENTORY_END, true)
                : moveItemStackTo(stack, 0, activeRewardSlots().size(), false);
        if (!moved) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return stack.getCount() == before.getCount() ? ItemStack.EMPTY : before;
    }

    @Override
    public boolean stillValid(Player player) {
        return player.isAlive();
    }

    /** What is left in the reward slots goes back to the player. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        clearContainer(player, rewards);
    }
}
