package net.minecraftforge.items;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for Forge's ItemStackHandler: a fixed row of slots, each filled up to its item's stack size.
 * setStackInSlot may put more in a slot, as a backpack's stack upgrade does; extraction still gives at most
 * one stack a call.
 */
public class ItemStackHandler implements IItemHandler {

    private final ItemStack[] stacks;

    public ItemStackHandler(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
    }

    @Override
    public int getSlots() {
        return stacks.length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks[slot];
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        stacks[slot] = stack;
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        ItemStack held = stacks[slot];
        if (stack.m_41619_() || !held.m_41619_()
                && (held.m_41720_() != stack.m_41720_() || held.m_41773_() != stack.m_41773_())) {
            return stack;
        }
        int heldCount = held.m_41619_() ? 0 : held.m_41613_();
        int moved = Math.max(0, Math.min(stack.m_41720_().maxStackSize - heldCount, stack.m_41613_()));
        if (!simulate && moved > 0) {
            ItemStack filled = stack.m_41777_();
            filled.m_41764_(heldCount + moved);
            stacks[slot] = filled;
        }
        ItemStack refused = stack.m_41777_();
        refused.m_41764_(stack.m_41613_() - moved);
        return refused;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack held = stacks[slot];
        int taken = held.m_41619_() ? 0 : Math.min(amount, Math.min(held.m_41613_(), held.m_41720_().maxStackSize));
        ItemStack out = held.m_41777_();
        out.m_41764_(taken);
        if (!simulate) {
            held.m_41764_(held.m_41613_() - taken);
        }
        return out;
    }
}
