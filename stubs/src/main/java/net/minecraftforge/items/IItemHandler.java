package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for Forge's IItemHandler: slots that take and give item stacks.
 */
public interface IItemHandler {

    int getSlots();

    ItemStack getStackInSlot(int slot);

    /** Returns what the slot refused. */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    /** Returns what was taken. */
    ItemStack extractItem(int slot, int amount, boolean simulate);
}
