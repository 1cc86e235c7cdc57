package net.minecraftforge.registries;

import net.minecraft.world.item.Item;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;

/**
 * Stand-in for Forge's ForgeRegistries: the item registry as the game holds it once the mods have
 * registered, with a handful of vanilla items and two Sophisticated Backpacks.
 */
public class ForgeRegistries {

    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>();

    static {
        ITEMS.register("minecraft:stone", new Item("Stone", 64));
        ITEMS.register("minecraft:emerald", new Item("Emerald", 64));
        ITEMS.register("minecraft:diamond", new Item("Diamond", 64));
        ITEMS.register("minecraft:gold_ingot", new Item("Gold Ingot", 64));
        ITEMS.register("minecraft:iron_sword", new Item("Iron Sword", 1));
        ITEMS.register("sophisticatedbackpacks:backpack", new BackpackItem("Backpack", 27));
        ITEMS.register("sophisticatedbackpacks:iron_backpack", new BackpackItem("Iron Backpack", 54));
    }
}
