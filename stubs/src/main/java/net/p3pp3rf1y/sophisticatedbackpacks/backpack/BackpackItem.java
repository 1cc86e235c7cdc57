package net.p3pp3rf1y.sophisticatedbackpacks.backpack;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.IBackpackWrapper;

/**
 * Stand-in for Sophisticated Backpacks' backpack item: each stack carries a wrapper with an inventory of
 * its own.
 */
public class BackpackItem extends Item {

    private final int slots;

    public BackpackItem(String name, int slots) {
        super(name, 1);
        this.slots = slots;
    }

    @Override
    public Object initCapabilities(ItemStack stack) {
        ItemStackHandler inventory = new ItemStackHandler(slots);
        return (IBackpackWrapper) () -> inventory;
    }
}
