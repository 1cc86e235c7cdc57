package noppes.npcs.roles;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for CustomNPCs' trader role: its matching flags, market name and trades.
 */
public class RoleTrader {

    public boolean ignoreDamage;
    public boolean ignoreNBT;
    public String marketName = "";
    /** Each trade is {currency, second currency (may be empty), sold item}. */
    public final List<ItemStack[]> trades = new ArrayList<>();

    public void addTrade(ItemStack currency, ItemStack currency2, ItemStack sold) {
        trades.add(new ItemStack[] {currency, currency2, sold});
    }
}
