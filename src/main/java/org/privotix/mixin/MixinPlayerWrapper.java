package org.privotix.mixin;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.IBackpackWrapper;

import noppes.npcs.api.wrapper.PlayerWrapper;

import org.privotix.BackpackTradeHelper;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * 在 CustomNPC 的 PlayerWrapper 中注入背包内容获取、物品检查等方法。
 * 供 CustomNPC 脚本通过 player.getAllBackpackContents() 等调用。
 */
@Mixin(PlayerWrapper.class)
public abstract class MixinPlayerWrapper {

    /**
     * 获取玩家所有背包的内容（包括每个已使用格子的物品信息），返回格式化字符串。
     * 在 JavaScript 中可通过 player.getAllBackpackContents() 调用。
     */
    @Unique
    public String getAllBackpackContents() {
        // The cast through Object is needed because at compile time the mixin class is unrelated
        // to PlayerWrapper. At runtime this is the PlayerWrapper instance.
        PlayerWrapper self = (PlayerWrapper) (Object) this;
        return BackpackTradeHelper.getAllBackpackContentsString((Player) self.getMCEntity());
    }

    /**
     * 获取玩家拥有的背包数量。
     * JavaScript: player.getBackpackCount()
     */
    @Unique
    public int getBackpackCount() {
        PlayerWrapper self = (PlayerWrapper) (Object) this;
        // Counts inventory and Curios backpacks. The indexes taken by the methods below follow the
        // same order.
        return BackpackTradeHelper.getPlayerBackpackWrappers((Player) self.getMCEntity()).size();
    }

    /**
     * 检查玩家背包中是否有足够数量的指定物品。
     * @param itemId 物品ID（如 "minecraft:wood"）
     * @param count 需要的物品数量
     * @return 如果玩家背包中物品总数 ≥ count 则返回 true，否则 false
     * JavaScript: player.hasItemInBackpack("minecraft:wood", 3)
     */
    @Unique
    public boolean hasItemInBackpack(String itemId, int count) {
        // A null ID or a count of zero or less always returns false.
        if (itemId == null || count <= 0) {
            return false;
        }
        PlayerWrapper self = (PlayerWrapper) (Object) this;
        // 获取物品ID对应的物品
        Item item = BackpackTradeHelper.getItemById(itemId);
        if (item == null) {
            return false; // 无效物品ID
        }
        // Only backpack contents count, not the main inventory. Damage and NBT are ignored.
        ItemStack searchStack = new ItemStack(item);
        // 统计背包中的物品数量
        int total = BackpackTradeHelper.countItemInBackpacks((Player) self.getMCEntity(),
                searchStack, true, true); // 忽略损耗和NBT，只要求数量
        return total >= count;
    }

    /**
     * 从指定背包中移除物品。
     * @param backpackIndex 背包索引（从0开始）
     * @param itemId 物品ID
     * @param count 要移除的数量，≤0表示移除所有
     * @param damage 物品损耗值（-1匹配任意损耗）
     * @param ignoreNBT 未使用，NBT 不参与匹配
     * @return 实际移除的数量
     * JavaScript: player.removeItemFromBackpack(0, "minecraft:stone", 10, -1, true)
     */
    @Unique
    public int removeItemFromBackpack(int backpackIndex, String itemId, int count, int damage, boolean ignoreNBT) {
        PlayerWrapper self = (PlayerWrapper) (Object) this;
        // A count of zero or less removes every match. itemId must include its namespace to match.
        return BackpackTradeHelper.removeItemFromBackpack((Player) self.getMCEntity(), backpackIndex,
                itemId, count, damage, ignoreNBT);
    }

    /**
     * 向指定背包中添加物品。
     * @param backpackIndex 背包索引
     * @param itemId 物品ID
     * @param count 要添加的数量
     * @param damage 物品损耗值（-1表示无损耗）
     * @return 实际添加的数量
     * JavaScript: player.addItemToBackpack(0, "minecraft:diamond", 5, -1)
     */
    @Unique
    public int addItemToBackpack(int backpackIndex, String itemId, int count, int damage) {
        PlayerWrapper self = (PlayerWrapper) (Object) this;
        // Returns less than count when the backpack runs out of room. Unknown IDs or a bad index
        // return 0.
        return BackpackTradeHelper.addItemToBackpack((Player) self.getMCEntity(), backpackIndex,
                itemId, count, damage);
    }

    /**
     * 获取指定背包的容量（格子数）。
     * @param backpackIndex 背包索引
     * @return 背包格子数，如果索引无效则返回 -1
     * JavaScript: player.getBackpackSlotCount(0)
     */
    @Unique
    public int getBackpackSlotCount(int backpackIndex) {
        PlayerWrapper self = (PlayerWrapper) (Object) this;
        List<IBackpackWrapper> wrappers = BackpackTradeHelper.getPlayerBackpackWrappers((Player) self.getMCEntity());
        // -1 marks an invalid index, as distinct from a backpack with zero slots.
        if (backpackIndex < 0 || backpackIndex >= wrappers.size()) {
            return -1;
        }
        return wrappers.get(backpackIndex).getInventoryHandler().getSlots();
    }
}
