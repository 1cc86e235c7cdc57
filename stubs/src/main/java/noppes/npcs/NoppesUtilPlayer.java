package noppes.npcs;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for CustomNPCs' player utilities: item matching and taking payment from the main inventory.
 * NBT is not modelled, so ignoreNBT changes nothing.
 */
public class NoppesUtilPlayer {

    public static boolean compareItems(ItemStack item, ItemStack item2, boolean ignoreDamage, boolean ignoreNBT) {
        return item.m_41720_() == item2.m_41720_() && (ignoreDamage || item.m_41773_() == item2.m_41773_());
    }

    /** Takes up to the stack's count of matching items from the main inventory. */
    public static void consumeItem(Player player, ItemStack item, boolean ignoreDamage, boolean ignoreNBT) {
        Inventory inventory = player.m_150109_();
        int left = item.m_41613_();
        for (int i = 0; i < inventory.m_6643_() && left > 0; i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (!stack.m_41619_() && compareItems(item, stack, ignoreDamage, ignoreNBT)) {
                int taken = Math.min(left, stack.m_41613_());
                stack.m_41764_(stack.m_41613_() - taken);
                left -= taken;
            }
        }
    }
}
