package noppes.npcs.containers;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import noppes.npcs.NoppesUtilPlayer;
import noppes.npcs.NoppesUtilServer;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.roles.RoleTrader;

/**
 * Stand-in for CustomNPCs' trader container: one slot per trade of the NPC's RoleTrader. Clicking a slot
 * buys its item when the main inventory covers the cost.
 */
public class ContainerNPCTrader {

    private RoleTrader role;

    public ContainerNPCTrader(EntityNPCInterface npc) {
        role = (RoleTrader) npc.role;
    }

    public boolean canBuy(ItemStack currency, ItemStack currency2, Player player) {
        return covers(currency, currency2, player) && covers(currency2, currency, player);
    }

    /** Whether the main inventory holds the cost, together with the other currency where they match. */
    private boolean covers(ItemStack cost, ItemStack other, Player player) {
        if (NoppesUtilServer.IsItemStackNull(cost)) {
            return true;
        }
        int needed = cost.m_41613_();
        if (!NoppesUtilServer.IsItemStackNull(other)
                && NoppesUtilPlayer.compareItems(cost, other, role.ignoreDamage, role.ignoreNBT)) {
            needed += other.m_41613_();
        }
        Inventory inventory = player.m_150109_();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (!stack.m_41619_() && NoppesUtilPlayer.compareItems(cost, stack, role.ignoreDamage, role.ignoreNBT)) {
                needed -= stack.m_41613_();
            }
        }
        return needed <= 0;
    }

    /** A click on the slot of a trade. */
    public void m_150399_(int slotId, Player player) {
        if (slotId < 0 || slotId >= role.trades.size()) {
            return;
        }
        ItemStack[] trade = role.trades.get(slotId);
        if (canBuy(trade[0], trade[1], player)) {
            NoppesUtilPlayer.consumeItem(player, trade[0], role.ignoreDamage, role.ignoreNBT);
            NoppesUtilPlayer.consumeItem(player, trade[1], role.ignoreDamage, role.ignoreNBT);
            player.m_150109_().add(trade[2].m_41777_());
        }
    }
}
