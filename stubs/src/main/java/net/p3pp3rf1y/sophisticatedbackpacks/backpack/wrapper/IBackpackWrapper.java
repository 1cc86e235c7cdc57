package net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper;

import net.minecraftforge.items.IItemHandler;

/**
 * Stand-in for Sophisticated Backpacks' backpack wrapper: the backpack's own inventory.
 */
public interface IBackpackWrapper {

    IItemHandler getInventoryHandler();
}
