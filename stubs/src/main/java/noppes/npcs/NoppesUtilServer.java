package noppes.npcs;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import noppes.npcs.constants.EnumGuiType;
import noppes.npcs.containers.ContainerNPCTrader;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.roles.RoleTrader;

/**
 * Stand-in for CustomNPCs' server utilities. Opening the trader GUI makes its container the player's
 * open menu and prints a line in place of the screen.
 */
public class NoppesUtilServer {

    public static boolean IsItemStackNull(ItemStack stack) {
        return stack == null || stack.m_41619_();
    }

    public static void sendOpenGui(Player player, EnumGuiType gui, EntityNPCInterface npc) {
        player.containerMenu = new ContainerNPCTrader(npc);
        System.out.println("[" + gui + " GUI] " + npc.name + " opens market '" + ((RoleTrader) npc.role).marketName
                + "' for " + player.m_7755_().getString());
    }
}
