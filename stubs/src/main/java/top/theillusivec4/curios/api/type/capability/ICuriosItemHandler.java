package top.theillusivec4.curios.api.type.capability;

import java.util.Map;

import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/**
 * Stand-in for Curios' inventory of an entity: its slot types by name.
 */
public interface ICuriosItemHandler {

    Map<String, ICurioStacksHandler> getCurios();
}
