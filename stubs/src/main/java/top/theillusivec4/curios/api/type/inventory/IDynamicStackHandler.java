package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

/**
 * Stand-in for Curios' stacks of one slot type.
 */
public interface IDynamicStackHandler extends IItemHandler {

    void setStackInSlot(int slot, ItemStack stack);
}
