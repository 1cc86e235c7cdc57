package net.minecraft.world.item;

/**
 * Stand-in for Minecraft's Item: a display name and how many fit in one stack.
 */
public class Item {

    public final String name;
    public final int maxStackSize;

    public Item(String name, int maxStackSize) {
        this.name = name;
        this.maxStackSize = maxStackSize;
    }

    /**
     * As Forge's Item.initCapabilities: what a new stack of this item carries. Plain items carry nothing.
     */
    public Object initCapabilities(ItemStack stack) {
        return null;
    }
}
