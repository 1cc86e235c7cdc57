package noppes.npcs.controllers.data;

/**
 * Stand-in for CustomNPCs' dialog Line: the text an NPC says.
 */
public record Line(String text) {
}
