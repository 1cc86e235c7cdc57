package top.theillusivec4.curios.api.type.inventory;

/**
 * Stand-in for Curios' handler of one slot type.
 */
public interface ICurioStacksHandler {

    IDynamicStackHandler getStacks();
}
