/*
 * Adds two public methods to the CustomNPC NPC wrapper. One opens the player trader screen on a
 * named market, and the other has the NPC say the player's backpack listing one line at a time.
 * Both take the NPC from the wrapper's entity field and cast the given player's getMCEntity to a
 * Minecraft Player.
 */
package org.privotix.mixin;

import net.minecraft.world.entity.player.Player;

import noppes.npcs.NoppesUtilServer;
import noppes.npcs.api.entity.IPlayer;
import noppes.npcs.api.wrapper.EntityLivingWrapper;
import noppes.npcs.api.wrapper.NPCWrapper;
import noppes.npcs.constants.EnumGuiType;
import noppes.npcs.controllers.data.Line;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.roles.RoleTrader;

import org.privotix.BackpackTradeHelper;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * 扩展 NPCWrapper，添加打开交易市场、打印背包内容的功能
 */
@Mixin(NPCWrapper.class)
public abstract class MixinNpcWrapper extends EntityLivingWrapper<EntityNPCInterface> {

    /**
     * Needed only because the mixin class extends EntityLivingWrapper, whose constructor takes the
     * entity.
     */
    public MixinNpcWrapper(EntityNPCInterface entity) {
        super(entity);
    }

    /**
     * 为指定玩家打开 NPC 的交易市场
     */
    @Unique
    public void openTraderMarket(IPlayer player, String marketTag) {
        // A null player, a null or empty tag, or an NPC whose role is not a RoleTrader makes the
        // call do nothing.
        if (player == null || marketTag == null || marketTag.isEmpty()) return;
        EntityNPCInterface npc = this.entity;
        if (npc.role == null || !(npc.role instanceof RoleTrader)) return;
        RoleTrader role = (RoleTrader) npc.role;
        // The market name is written to the role before the screen opens and stays set on the role
        // afterwards.
        role.marketName = marketTag;
        Player serverPlayer = (Player) player.getMCEntity();
        NoppesUtilServer.sendOpenGui(serverPlayer, EnumGuiType.PlayerTrader, npc);
    }

    /**
     * 打印玩家所有背包的内容到目标玩家的聊天窗口。
     * @param player 目标玩家
     */
    @Unique
    public void printPlayerBackpackContents(IPlayer player) {
        if (player == null) return;
        Player mcPlayer = (Player) player.getMCEntity();
        // Gets the same text that the PlayerWrapper getAllBackpackContents method returns,
        // including the single line shown when there are no backpacks.
        String contents = BackpackTradeHelper.getAllBackpackContentsString(mcPlayer);
        // 使用 NPC 的 say 方法输出到玩家聊天窗口（消息来自 NPC）
        EntityNPCInterface npc = this.entity;
        // 将多行内容分割后逐行发送
        String[] lines = contents.split("\n");
        // split drops trailing empty strings, so the final newline adds no blank message, and each
        // remaining line is sent through its own say call.
        for (String line : lines) {
            npc.say(mcPlayer, new Line(line));
        }
    }
}
