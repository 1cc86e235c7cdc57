/*
 * Each test gets a fresh world, because JUnit makes a new instance for every test method and the
 * field initialisers build a new engine, player and trader each time. Scripts go through run,
 * stacks are built from registry ids by stack, and inInventory sums one item over the player's
 * inventory slots. buy opens the market first, since the click goes to whatever menu the player
 * has open.
 */
package org.privotix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import host.Launcher;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import noppes.npcs.api.entity.IPlayer;
import noppes.npcs.api.wrapper.NPCWrapper;
import noppes.npcs.containers.ContainerNPCTrader;
import noppes.npcs.roles.RoleTrader;
import org.junit.jupiter.api.Test;

/**
 * Runs the mod as the stand-in host joins it: mixins applied by the agent, script methods called from
 * JavaScript on "player" and "npc", trades clicked in the trader container. The world holds a 27-slot
 * backpack in the main inventory and a 54-slot one in a Curios slot; the NPC sells 1 diamond for 8 emeralds.
 */
class PrivoTixTest {

    private final ScriptEngine js = Launcher.newWorld();
    /**
     * The script bindings are unwrapped to the entities underneath, so tests can check state that
     * the scripts changed.
     */
    private final Player player = (Player) ((IPlayer) js.get("player")).getMCEntity();
    /**
     * This is the same RoleTrader the NPC trades from, so editing its trades changes what buy
     * offers. It keeps its reference even after a test sets the NPC's role to null.
     */
    private final RoleTrader role = (RoleTrader) ((NPCWrapper<?>) js.get("npc")).getMCEntity().role;

    private Object run(String script) throws ScriptException {
        return js.eval(script);
    }

    private static ItemStack stack(String id, int count) {
        return new ItemStack(BackpackTradeHelper.getItemById(id), count);
    }

    private int inInventory(String id) {
        Inventory inventory = player.m_150109_();
        int total = 0;
        for (int i = 0; i < inventory.m_6643_(); i++) {
            if (inventory.m_8020_(i).m_41720_() == BackpackTradeHelper.getItemById(id)) {
                total += inventory.m_8020_(i).m_41613_();
            }
        }
        return total;
    }

    /** Puts more emeralds than a stack in slot 0 of the first backpack, as a stack upgrade allows. */
    private void fillUpgradedSlot(int emeralds) {
        ((ItemStackHandler) BackpackTradeHelper.getPlayerBackpackWrappers(player).get(0).getInventoryHandler())
                .setStackInSlot(0, stack("minecraft:emerald", emeralds));
    }

    /** Opens the market and clicks the first trade. */
    private void buy() throws ScriptException {
        run("npc.openTraderMarket(player, 'gems')");
        ((ContainerNPCTrader) player.containerMenu).m_150399_(0, player);
    }

    @Test
    void loadsTheModClassNamedInModsToml() throws Exception {
        assertInstanceOf(PrivoTix.class, Launcher.loadMod());
    }

    @Test
    void tradePaysFromTheMainInventoryFirstThenBackpacks() throws Exception {
        // Worked case: 3 emeralds in the inventory and 10 in backpack 0 pay the price of 8. All 3
        // come from the inventory and 5 from the backpack, so "[slot0] 5x Emerald" remains.
        player.m_150109_().add(stack("minecraft:emerald", 3));
        run("player.addItemToBackpack(0, 'minecraft:emerald', 10, -1)");
        buy();
        assertEquals(1, inInventory("minecraft:diamond"));
        assertEquals(0, inInventory("minecraft:emerald"));
        assertTrue(run("player.getAllBackpackContents()").toString().contains("[slot0] 5x Emerald"));
        // Slot 0 now holds 100 emeralds. A single extractItem call gives at most 64, so getting 70
        // back shows that the slot is drawn from more than once. 30 are left, so a check for 31
        // fails.
        fillUpgradedSlot(100);
        assertEquals(70, BackpackTradeHelper.consumeFromBackpacks(player, stack("minecraft:emerald", 1), 70, false, false));
        assertEquals(false, run("player.hasItemInBackpack('minecraft:emerald', 31)"));
    }

    @Test
    void tradeThatInventoryAndBackpacksCannotCoverTakesNothing() throws Exception {
        // 3 emeralds in the inventory plus 4 in backpack 1 make 7, which is short of 8. The trade
        // must leave both places untouched, with no partial payment.
        player.m_150109_().add(stack("minecraft:emerald", 3));
        run("player.addItemToBackpack(1, 'minecraft:emerald', 4, -1)");
        buy();
        assertEquals(0, inInventory("minecraft:diamond"));
        assertEquals(3, inInventory("minecraft:emerald"));
        assertEquals(true, run("player.hasItemInBackpack('minecraft:emerald', 4)"));
    }

    @Test
    void matchingCurrenciesAreOneRequirement() throws Exception {
        role.trades.clear();
        // Both currencies are emeralds, 5 and 3, so 8 are needed in all. The 7 in the backpack
        // would cover each currency on its own, so the first buy failing shows that they are
        // summed. After one more emerald the trade succeeds and the backpack is emptied.
        role.addTrade(stack("minecraft:emerald", 5), stack("minecraft:emerald", 3), stack("minecraft:diamond", 1));
        run("player.addItemToBackpack(0, 'minecraft:emerald', 7, -1)");
        buy();
        assertEquals(0, inInventory("minecraft:diamond"));
        run("player.addItemToBackpack(0, 'minecraft:emerald', 1, -1)");
        buy();
        assertEquals(1, inInventory("minecraft:diamond"));
        assertEquals(false, run("player.hasItemInBackpack('minecraft:emerald', 1)"));
    }

    @Test
    void openTraderMarketSetsTheMarketAndOpensTheTrader() throws Exception {
        run("npc.openTraderMarket(player, 'gems')");
        assertEquals("gems", role.marketName);
        assertInstanceOf(ContainerNPCTrader.class, player.containerMenu);
    }

    @Test
    void openTraderMarketDoesNothingForAnEmptyTagOrANonTrader() throws Exception {
        // The empty tag is tried first, while the role is still a trader. marketName stays "" and
        // no menu opens, which shows that both calls were ignored.
        run("npc.openTraderMarket(player, '')");
        ((NPCWrapper<?>) js.get("npc")).getMCEntity().role = null;
        run("npc.openTraderMarket(player, 'gems')");
        assertEquals("", role.marketName);
        assertEquals(null, player.containerMenu);
    }

    @Test
    void npcSaysTheBackpackContentsOneLineEach() throws Exception {
        run("player.addItemToBackpack(0, 'minecraft:emerald', 10, -1)");
        // NPC speech reaches the player through Player.receiveChat, which prints to System.out, so
        // stdout is captured here. It is restored in finally, so a failing script cannot leave
        // later tests writing into the buffer.
        PrintStream console = System.out;
        ByteArrayOutputStream said = new ByteArrayOutputStream();
        System.setOut(new PrintStream(said, true));
        try {
            run("npc.printPlayerBackpackContents(player)");
        } finally {
            System.setOut(console);
        }
        // "(2)" counts the backpacks, and "slots 1/27" is used slots over capacity. The empty
        // second backpack still gets its header line.
        assertEquals("<Trader> === Player Steve backpacks (2) ===\n"
                + "<Trader> Backpack#1: slots 1/27, capacity: 27\n"
                + "<Trader>   [slot0] 10x Emerald (minecraft:emerald)\n"
                + "<Trader> Backpack#2: slots 0/54, capacity: 54\n", said.toString());
    }

    @Test
    void getAllBackpackContentsListsEachUsedSlotWithDamage() throws Exception {
        // Damage 5 appears as "dur:5". The emerald added with -1 in another test shows no dur
        // part.
        run("player.addItemToBackpack(1, 'minecraft:iron_sword', 1, 5)");
        assertEquals("=== Player Steve backpacks (2) ===\n"
                + "Backpack#1: slots 0/27, capacity: 27\n"
                + "Backpack#2: slots 1/54, capacity: 54\n"
                + "  [slot0] 1x Iron Sword (minecraft:iron_sword) dur:5\n", run("player.getAllBackpackContents()"));
    }

    @Test
    void getBackpackCountCountsInventoryAndCuriosBackpacks() throws Exception {
        assertEquals(2, run("player.getBackpackCount()"));
    }

    @Test
    void hasItemInBackpackNeedsTheCountInBackpacks() throws Exception {
        // The 5 emeralds in the main inventory are not counted, so only the backpack's 10 satisfy
        // the check. A null id, a count of 0 and an unregistered id each give false.
        player.m_150109_().add(stack("minecraft:emerald", 5));
        run("player.addItemToBackpack(0, 'minecraft:emerald', 10, -1)");
        assertEquals(true, run("player.hasItemInBackpack('minecraft:emerald', 10)"));
        assertEquals(false, run("player.hasItemInBackpack('minecraft:emerald', 11)"));
        assertEquals(false, run("player.hasItemInBackpack(null, 1)"));
        assertEquals(false, run("player.hasItemInBackpack('minecraft:emerald', 0)"));
        assertEquals(false, run("player.hasItemInBackpack('minecraft:ruby', 1)"));
    }

    @Test
    void removeItemFromBackpackTakesUpToCount() throws Exception {
        run("player.addItemToBackpack(0, 'minecraft:stone', 10, -1)");
        // 10 stone minus the 4 removed leaves 6, so a check for 6 passes and a check for 7 fails.
        assertEquals(4, run("player.removeItemFromBackpack(0, 'minecraft:stone', 4, -1, true)"));
        assertEquals(true, run("player.hasItemInBackpack('minecraft:stone', 6)"));
        assertEquals(false, run("player.hasItemInBackpack('minecraft:stone', 7)"));
    }

    @Test
    void removeItemFromBackpackWithNoCountTakesEveryMatchOfTheDamage() throws Exception {
        // An iron sword stacks to 1, so the two swords with damage 3 fill two slots and the one
        // with damage 5 a third.
        run("player.addItemToBackpack(0, 'minecraft:iron_sword', 2, 3)");
        run("player.addItemToBackpack(0, 'minecraft:iron_sword', 1, 5)");
        // A count of 0 with damage 3 removes both matching swords from their separate slots. A
        // count of -1 with damage -1 then takes the one with damage 5 that is left.
        assertEquals(2, run("player.removeItemFromBackpack(0, 'minecraft:iron_sword', 0, 3, true)"));
        assertEquals(1, run("player.removeItemFromBackpack(0, 'minecraft:iron_sword', -1, -1, true)"));
        fillUpgradedSlot(100);
        // A count of 0 empties the whole upgraded slot, all 100 emeralds, even though that is more
        // than one extraction gives.
        assertEquals(100, run("player.removeItemFromBackpack(0, 'minecraft:emerald', 0, -1, true)"));
        assertEquals(false, run("player.hasItemInBackpack('minecraft:emerald', 1)"));
    }

    @Test
    void addItemToBackpackSpreadsOverSlotsUntilFull() throws Exception {
        // 27 slots times 64 is 1728 of the 2000 asked for; the rest do not fit. minecraft:ruby is
        // not registered, so nothing is added.
        assertEquals(27 * 64, run("player.addItemToBackpack(0, 'minecraft:emerald', 2000, -1)"));
        assertEquals(0, run("player.addItemToBackpack(1, 'minecraft:ruby', 5, -1)"));
    }

    @Test
    void getBackpackSlotCountPutsCuriosBackpacksAfterTheInventory() throws Exception {
        // Index 0 is the backpack in the main inventory and index 1 the one in the Curios slot.
        assertEquals(27, run("player.getBackpackSlotCount(0)"));
        assertEquals(54, run("player.getBackpackSlotCount(1)"));
    }

    @Test
    void badBackpackIndexChangesNothing() throws Exception {
        // Index 2 is one past the two backpacks and gives -1. Index -1 adds nothing, and removal
        // at index 2 takes nothing.
        assertEquals(-1, run("player.getBackpackSlotCount(2)"));
        assertEquals(0, run("player.addItemToBackpack(-1, 'minecraft:stone', 5, -1)"));
        assertEquals(0, run("player.removeItemFromBackpack(2, 'minecraft:stone', 5, -1, true)"));
    }
}
