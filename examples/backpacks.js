// Goes through the mod's script methods in the stand-in host's world: a player (Steve) with a backpack in
// the main inventory and an iron backpack in a Curios slot, and an NPC trading 1 diamond for 8 emeralds.
var mc = player.getMCEntity();
function countInInventory(name) {
    var inventory = mc.m_150109_(), total = 0;
    for (var i = 0; i < inventory.m_6643_(); i++) {
        var stack = inventory.m_8020_(i);
        if (!stack.m_41619_() && stack.m_41611_().getString() == name) total += stack.m_41613_();
    }
    return total;
}

print("Emeralds added: " + player.addItemToBackpack(0, "minecraft:emerald", 10, -1));
print("Stone added: " + player.addItemToBackpack(1, "minecraft:stone", 20, -1));
print("Backpacks: " + player.getBackpackCount() + ", slots: " + player.getBackpackSlotCount(0) + " and "
    + player.getBackpackSlotCount(1));
print("8 emeralds in backpacks: " + player.hasItemInBackpack("minecraft:emerald", 8));
print(player.getAllBackpackContents());

npc.openTraderMarket(player, "gems");
print("Emeralds in the main inventory: " + countInInventory("Emerald"));
mc.containerMenu.m_150399_(0, mc);
print("Diamonds after the click on the trade: " + countInInventory("Diamond"));

print("Stone removed: " + player.removeItemFromBackpack(1, "minecraft:stone", 5, -1, true));
npc.printPlayerBackpackContents(player);
