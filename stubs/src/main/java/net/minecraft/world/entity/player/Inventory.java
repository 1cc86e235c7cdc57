package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Stand-in for Minecraft's player Inventory: 41 slots (main, armour and offhand).
 */
public class Inventory {

    private final ItemStackHandler slots = new ItemStackHandler(41);

    public int m_6643_() {
        return slots.getSlots();
    }

    public ItemStack m_8020_(int slot) {
        return slots.getStackInSlot(slot);
    }

    /** Puts the stack into the first slots that take it; false when some did not fit. */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < slots.getSlots() && !stack.m_41619_(); i++) {
            stack = slots.insertItem(i, stack, false);
        }
        return stack.m_41619_();
    }
}
