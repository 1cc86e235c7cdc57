package noppes.npcs.api.entity;

/**
 * Stand-in for CustomNPCs' script player: the Minecraft player behind it.
 */
public interface IPlayer {

    Object getMCEntity();
}
