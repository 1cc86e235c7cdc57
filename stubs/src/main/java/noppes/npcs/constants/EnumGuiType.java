package noppes.npcs.constants;

/**
 * Stand-in for CustomNPCs' GUI types: the trader only.
 */
public enum EnumGuiType {
    PlayerTrader
}
