package noppes.npcs.entity;

import net.minecraft.world.entity.player.Player;

import noppes.npcs.controllers.data.Line;

/**
 * Stand-in for CustomNPCs' NPC entity: a name, a role, and saying a line to a player.
 */
public class EntityNPCInterface {

    public final String name;
    public Object role;

    public EntityNPCInterface(String name, Object role) {
        this.name = name;
        this.role = role;
    }

    public void say(Player player, Line line) {
        player.receiveChat(name, line.text());
    }
}
