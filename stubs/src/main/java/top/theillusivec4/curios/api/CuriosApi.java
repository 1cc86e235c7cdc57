package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * Stand-in for the Curios API: every player has a Curios inventory with one "back" slot.
 */
public class CuriosApi {

    /**
     * Unlike Curios, which keeps the inventory as a capability on the entity, this stub keeps it
     * in a weak map built on the first request.
     */
    private static final Map<Player, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(Player player) {
        return LazyOptional.of(INVENTORIES.computeIfAbsent(player, p -> {
            IDynamicStackHandler back = new DynamicStackHandler();
            return () -> Map.of("back", () -> back);
        }));
    }

    private static class DynamicStackHandler extends ItemStackHandler implements IDynamicStackHandler {

        DynamicStackHandler() {
            super(1);
        }
    }
}
