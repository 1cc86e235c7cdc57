package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's Player: a name, an inventory, the open menu, and chat printed to the console.
 */
public class Player {

    private final String name;
    private final Inventory inventory = new Inventory();
    public Object containerMenu;

    public Player(String name) {
        this.name = name;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Component m_7755_() {
        return () -> name;
    }

    public void receiveChat(String sender, String message) {
        System.out.println("<" + sender + "> " + message);
    }
}
