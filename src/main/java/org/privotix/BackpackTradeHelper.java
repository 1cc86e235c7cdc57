/*
 * Finds the backpack items a player carries, first in main inventory slots and then in Curios
 * slots, and reads, counts, takes or adds items inside them. The checks add the main inventory and
 * backpack contents together. Consumption takes from the main inventory first through
 * NoppesUtilPlayer.consumeItem, and only the shortfall comes from backpacks. Every operation calls
 * getPlayerBackpackWrappers again, so a backpack index is a position in that freshly built list
 * and stays meaningful only while the player's slots keep the same order. Matching uses
 * NoppesUtilPlayer.compareItems with the caller's damage and NBT flags, except in the id-based
 * remove, which compares registry id strings and an optional damage value.
 */
package org.privotix;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.registries.ForgeRegistries;
import net.p3pp3rf1y.sophisticatedbackpacks.api.CapabilityBackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.IBackpackWrapper;

import noppes.npcs.NoppesUtilPlayer;
import noppes.npcs.NoppesUtilServer;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * 背包交易辅助类
 */
public class BackpackTradeHelper {

    // ==================== 基础工具方法 ====================

    /**
     * 获取玩家的任意背包包装器列表（包括装备栏和 Curios）
     */
    public static List<IBackpackWrapper> getPlayerBackpackWrappers(Player player) {
        // Order matters: inventory backpacks come first in slot order, then Curios ones in the
        // map's iteration order, and every index-based method counts positions in this list.
        List<IBackpackWrapper> wrappers = new ArrayList<>();
        // 1. Player inventory
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!stack.m_41619_()) {
                // A stack without the backpack capability adds nothing, so only backpack items end
                // up in the list.
                stack.getCapability(CapabilityBackpackWrapper.getCapabilityInstance())
                        .ifPresent(wrappers::add);
            }
        }
        // 2. Curios slots
        try {
            // Wrappers already found in the main inventory are kept if this block throws, as are
            // any Curios wrappers added before the throw.
            CuriosApi.getCuriosInventory(player).ifPresent(curiosInv -> {
                Map<String, ICurioStacksHandler> curios = curiosInv.getCurios();
                for (ICurioStacksHandler handler : curios.values()) {
                    IDynamicStackHandler stacks = handler.getStacks();
                    for (int i = 0; i < stacks.getSlots(); i++) {
                        ItemStack stack = stacks.getStackInSlot(i);
                        if (!stack.m_41619_()) {
                            stack.getCapability(CapabilityBackpackWrapper.getCapabilityInstance())
                                    .ifPresent(wrappers::add);
                        }
                    }
                }
            });
        } catch (NoClassDefFoundError | Exception ignored) {
            // Curios 未安装或出错，忽略
        }
        return wrappers;
    }

    /**
     * 统计背包中特定物品的总数量
     */
    public static int countItemInBackpacks(Player player, ItemStack item, boolean ignoreDamage, boolean ignoreNBT) {
        int total = 0;
        for (IBackpackWrapper wrapper : getPlayerBackpackWrappers(player)) {
            IItemHandler inv = wrapper.getInventoryHandler();
            for (int i = 0; i < inv.getSlots(); i++) {
                ItemStack slotStack = inv.getStackInSlot(i);
                // Because compareItems receives the caller's flags, those flags decide whether a
                // difference in damage or NBT still counts as a match.
                if (!slotStack.m_41619_() && NoppesUtilPlayer.compareItems(item, slotStack, ignoreDamage, ignoreNBT)) {
                    total += slotStack.m_41613_();
                }
            }
        }
        return total;
    }

    /**
     * 统计玩家主背包（不含背包内物品）中特定物品的总数量
     */
    public static int countItemInPlayerInventory(Player player, ItemStack item, boolean ignoreDamage, boolean ignoreNBT) {
        // Only the player's own inventory slots are summed here, and a backpack item in those
        // slots counts as itself, not by what it holds.
        int total = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack is = player.m_150109_().m_8020_(i);
            if (!NoppesUtilServer.IsItemStackNull(is) && NoppesUtilPlayer.compareItems(item, is, ignoreDamage, ignoreNBT)) {
                total += is.m_41613_();
            }
        }
        return total;
    }

    /**
     * 检查玩家是否有足够的物品（包括直接库存和背包）
     */
    public static boolean hasEnoughItems(Player player, ItemStack item, boolean ignoreDamage, boolean ignoreNBT) {
        // A null or empty requirement is always met, so an unused currency slot costs nothing.
        if (NoppesUtilServer.IsItemStackNull(item) || item.m_41619_()) return true;
        int inPlayerInv = countItemInPlayerInventory(player, item, ignoreDamage, ignoreNBT);
        int inBackpacks = countItemInBackpacks(player, item, ignoreDamage, ignoreNBT);
        // Both pools are added together, e.g. 5 in the inventory plus 4 in backpacks meets a need
        // of 9 but not 10.
        return inPlayerInv + inBackpacks >= item.m_41613_();
    }

    /**
     * 从背包中消耗物品
     * @param player 玩家
     * @param item 物品（带数量）
     * @param amount 要消耗的数量
     * @param ignoreDamage 是否忽略损耗
     * @param ignoreNBT 是否忽略NBT
     * @return 实际消耗的数量
     */
    public static int consumeFromBackpacks(Player player, ItemStack item, int amount, boolean ignoreDamage, boolean ignoreNBT) {
        // For a null item or a non-positive amount, no backpack is touched and 0 is returned.
        if (NoppesUtilServer.IsItemStackNull(item) || amount <= 0) return 0;
        int remaining = amount;
        for (IBackpackWrapper wrapper : getPlayerBackpackWrappers(player)) {
            IItemHandler inv = wrapper.getInventoryHandler();
            // The remaining > 0 test stops the scan inside a backpack as soon as enough has been
            // taken.
            for (int i = 0; i < inv.getSlots() && remaining > 0; i++) {
                ItemStack slotStack = inv.getStackInSlot(i);
                if (!slotStack.m_41619_() && NoppesUtilPlayer.compareItems(item, slotStack, ignoreDamage, ignoreNBT)) {
                    int toExtract = Math.min(remaining, slotStack.m_41613_());
                    // With simulate=false the items really leave the backpack here, and the
                    // returned stack holds what was taken, which can be less than asked.
                    int extracted = inv.extractItem(i, toExtract, false).m_41613_();
                    // When extracted is 0 the slot is passed over rather than retried, so a slot
                    // that refuses extraction cannot trap the loop.
                    remaining -= extracted;
                    // Only what extractItem returns was taken. An upgraded slot can hold more than
                    // one call gives, so a slot that gave part of toExtract is tried again.
                    if (extracted > 0 && extracted < toExtract) i--;
                }
            }
            if (remaining <= 0) break;
        }
        // The result is what was found, e.g. asking for 10 when backpacks hold 6 matching items
        // takes all 6 and returns 6.
        return amount - remaining;
    }

    /**
     * 先尝试从玩家主库存消耗，不足再从背包消耗
     */
    public static void consumeItemWithBackpack(Player player, ItemStack item, boolean ignoreDamage, boolean ignoreNBT) {
        if (NoppesUtilServer.IsItemStackNull(item) || item.m_41619_()) return;
        int totalNeeded = item.m_41613_();
        // The count must be taken before consumeItem runs, because afterwards the main inventory
        // no longer shows what it held.
        int inPlayerInv = countItemInPlayerInventory(player, item, ignoreDamage, ignoreNBT);
        // 从玩家主库存消耗
        NoppesUtilPlayer.consumeItem(player, item, ignoreDamage, ignoreNBT);
        // 计算实际从玩家库存消耗了多少
        int consumedFromPlayer = Math.min(inPlayerInv, totalNeeded);
        // The main inventory is taken to have supplied the smaller of what it held and what was
        // needed, e.g. 5 held and 8 needed leaves 3 for backpacks, while 8 or more held leaves
        // nothing.
        int stillNeeded = totalNeeded - consumedFromPlayer;
        // 从背包消耗剩余部分
        if (stillNeeded > 0) {
            // The backpack step gets a copy of the stack and the shortfall as an explicit amount,
            // so the stack's own count does not set how much is taken.
            consumeFromBackpacks(player, item.m_41777_(), stillNeeded, ignoreDamage, ignoreNBT);
        }
    }

    /**
     * 带背包支持的 canBuy 检查
     */
    public static boolean canBuyWithBackpack(ItemStack currency, ItemStack currency2,
                                             Player player, boolean ignoreDamage, boolean ignoreNBT) {
        // With neither currency present the trade costs nothing.
        if (NoppesUtilServer.IsItemStackNull(currency) && NoppesUtilServer.IsItemStackNull(currency2)) {
            return true;
        }
        ItemStack c1 = currency;
        ItemStack c2 = currency2;
        // A lone second currency is moved into c1 so that the later checks only have to handle c1
        // alone or c1 together with c2.
        if (NoppesUtilServer.IsItemStackNull(c1)) {
            c1 = c2;
            c2 = ItemStack.f_41583_;
        }
        if (!NoppesUtilServer.IsItemStackNull(c1) && !NoppesUtilServer.IsItemStackNull(c2)) {
            // When both currencies match, their counts are merged so one pool has to cover the
            // sum: 3 plus 2 of the same item needs 5 in total, rather than 3 and 2 checked
            // separately against the same items.
            if (NoppesUtilPlayer.compareItems(c1, c2, ignoreDamage, ignoreNBT)) {
                // The merge is done on a copy, so the stack passed in by the trader keeps its own
                // count.
                c1 = c1.m_41777_();
                c1.m_41769_(c2.m_41613_());
                c2 = ItemStack.f_41583_;
            }
        }
        // Two different currencies are each checked against inventory plus backpacks on their own.
        if (!NoppesUtilServer.IsItemStackNull(c2)) {
            return hasEnoughItems(player, c1, ignoreDamage, ignoreNBT) && hasEnoughItems(player, c2, ignoreDamage, ignoreNBT);
        } else {
            return hasEnoughItems(player, c1, ignoreDamage, ignoreNBT);
        }
    }

    /**
     * 将物品ID字符串解析为 ResourceLocation
     */
    private static ResourceLocation parseItemId(String itemId) {
        // An id without a colon gets the minecraft namespace, e.g. "stone" becomes
        // "minecraft:stone", while an id with a colon is used as given.
        return new ResourceLocation(itemId.contains(":") ? itemId : "minecraft:" + itemId);
    }

    /**
     * 通过物品ID获取物品
     * @param itemId 物品ID（如 "minecraft:wood"）
     * @return 注册表中对应的物品
     */
    public static Item getItemById(String itemId) {
        // The registry result is returned unchanged, and callers such as addItemToBackpack check
        // it for null.
        return ForgeRegistries.ITEMS.getValue(parseItemId(itemId));
    }

    /**
     * 获取玩家所有背包的内容并返回格式化字符串，列出每个已使用格子的物品信息
     * @param player 玩家
     * @return 格式化后的多行字符串，每个背包一行概要，随后每个已使用格子一行
     */
    public static String getAllBackpackContentsString(Player player) {
        List<IBackpackWrapper> wrappers = getPlayerBackpackWrappers(player);
        // With no backpacks, a single line naming the player is returned instead of the header.
        if (wrappers.isEmpty()) {
            return "Player " + player.m_7755_().getString() + " has no backpacks.";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("=== Player ").append(player.m_7755_().getString()).append(" backpacks (")
                .append(wrappers.size()).append(") ===\n");
        // bpIdx is zero-based like the index that removeItemFromBackpack and addItemToBackpack
        // take, but the printed label adds one, so Backpack#1 is index 0.
        for (int bpIdx = 0; bpIdx < wrappers.size(); bpIdx++) {
            IBackpackWrapper wrapper = wrappers.get(bpIdx);
            IItemHandler inv = wrapper.getInventoryHandler();
            int totalSlots = inv.getSlots();
            int usedSlots = 0;
            // 收集已使用格子的信息
            StringBuilder itemsStr = new StringBuilder();
            // Each non-empty slot becomes one line holding its slot index, count, display name and
            // registry id, plus a dur value when m_41773_ is above zero.
            for (int i = 0; i < totalSlots; i++) {
                ItemStack stack = inv.getStackInSlot(i);
                if (!stack.m_41619_()) {
                    usedSlots++;
                    itemsStr.append("  [slot").append(i).append("] ")
                            .append(stack.m_41613_()).append("x ")
                            .append(stack.m_41611_().getString());
                    // 添加物品ID（注册名）
                    itemsStr.append(" (").append(ForgeRegistries.ITEMS.getKey(stack.m_41720_())).append(")");
                    // 添加耐久度信息（如果有）
                    if (stack.m_41773_() > 0) {
                        itemsStr.append(" dur:").append(stack.m_41773_());
                    }
                    itemsStr.append("\n");
                }
            }
            // The summary line goes before the slot lines, which is why the slots are gathered
            // into itemsStr first, e.g. a 27-slot backpack with 2 filled slots prints slots 2/27,
            // capacity: 27.
            sb.append("Backpack#").append(bpIdx + 1).append(": slots ").append(usedSlots).append("/")
                    .append(totalSlots).append(", capacity: ").append(totalSlots).append("\n"); // 容量以格子数表示
            sb.append(itemsStr);
        }
        return sb.toString();
    }

    /**
     * 从玩家的背包中移除物品
     * @param player 玩家
     * @param backpackIndex 背包索引（从0开始，按getPlayerBackpackWrappers顺序）
     * @param itemId 物品ID（如 "minecraft:stone"）
     * @param count 要移除的数量，≤0表示移除所有
     * @param damage 物品损耗值（-1表示忽略损耗，匹配任意损耗）
     * @param ignoreNBT 未使用，NBT 不参与匹配
     * @return 实际移除的数量
     */
    public static int removeItemFromBackpack(Player player, int backpackIndex, String itemId, int count,
                                             int damage, boolean ignoreNBT) {
        // The list is rebuilt here, so backpackIndex follows the same order the contents listing
        // uses.
        List<IBackpackWrapper> wrappers = getPlayerBackpackWrappers(player);
        if (backpackIndex < 0 || backpackIndex >= wrappers.size()) {
            return 0;
        }
        IBackpackWrapper wrapper = wrappers.get(backpackIndex);
        IItemHandler inv = wrapper.getInventoryHandler();
        // A count of zero or below becomes Integer.MAX_VALUE, so the loop then ends only when the
        // slots run out.
        int remaining = count <= 0 ? Integer.MAX_VALUE : count;
        int removed = 0;
        for (int i = 0; i < inv.getSlots() && remaining > 0; i++) {
            ItemStack stack = inv.getStackInSlot(i);
            if (!stack.m_41619_()) {
                // The registry key string must equal itemId exactly, and parseItemId is not
                // applied, so a bare "stone" does not match "minecraft:stone".
                String stackId = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
                if (stackId.equals(itemId)) {
                    // 检查损耗
                    if (damage < 0 || stack.m_41773_() == damage) {
                        // NBT 不参与匹配
                        int toExtract = Math.min(remaining, stack.m_41613_());
                        int extracted = inv.extractItem(i, toExtract, false).m_41613_(); // simulate=false, 实际提取
                        // removed and remaining both follow what was really extracted, e.g. count
                        // 10 with 4 in slot 0 and 9 in slot 3 removes 4 and then 6.
                        removed += extracted;
                        remaining -= extracted;
                        // A slot that gave part of toExtract is tried again, as in consumeFromBackpacks.
                        if (extracted > 0 && extracted < toExtract) i--;
                    }
                }
            }
        }
        return removed;
    }

    /**
     * 向玩家的背包中添加物品
     * @param player 玩家
     * @param backpackIndex 背包索引
     * @param itemId 物品ID
     * @param count 要添加的数量
     * @param damage 物品损耗值（-1表示无损耗/满耐久）
     * @return 实际添加的数量
     */
    public static int addItemToBackpack(Player player, int backpackIndex, String itemId, int count, int damage) {
        // A non-positive count adds nothing, and this is checked before any backpack lookup.
        if (count <= 0) return 0;
        List<IBackpackWrapper> wrappers = getPlayerBackpackWrappers(player);
        if (backpackIndex < 0 || backpackIndex >= wrappers.size()) {
            return 0;
        }
        IBackpackWrapper wrapper = wrappers.get(backpackIndex);
        IItemHandler inv = wrapper.getInventoryHandler();
        Item item = getItemById(itemId);
        // An id that the registry does not resolve to an item adds nothing.
        if (item == null) return 0;
        ItemStack toAdd = new ItemStack(item, count);
        // A damage below zero leaves the new stack as created, while zero or above is applied
        // through m_41721_.
        if (damage >= 0) {
            toAdd.m_41721_(damage);
        }
        // 尝试插入所有物品，可能分散在多个格子
        int remaining = count;
        // Slots are tried in order with the whole remainder each time, e.g. adding 100 where slot
        // 0 accepts 64 leaves 36 to offer to the next slots.
        for (int i = 0; i < inv.getSlots() && remaining > 0; i++) {
            // Because a copy goes in each time, toAdd itself is never handed to the handler and
            // remains the source for the next slot.
            ItemStack result = inv.insertItem(i, toAdd.m_41777_(), false); // simulate=false
            // insertItem returns what did not fit, so inserted is remaining minus that leftover.
            int inserted = remaining - result.m_41613_(); // 实际插入数量
            remaining -= inserted;
            // toAdd is shrunk to the remainder so that the next copy offers only what is still
            // unplaced.
            toAdd.m_41764_(remaining); // 调整剩余数量
            if (remaining <= 0) break;
        }
        // Items that fit in no slot are not created anywhere, so the result can be below count.
        return count - remaining;
    }
}
