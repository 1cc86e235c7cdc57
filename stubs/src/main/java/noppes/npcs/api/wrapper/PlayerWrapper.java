package noppes.npcs.api.wrapper;

import net.minecraft.world.entity.player.Player;

import noppes.npcs.api.entity.IPlayer;

/**
 * Stand-in for CustomNPCs' script player, bound to "player" in scripts.
 */
public class PlayerWrapper<T extends Player> extends EntityLivingWrapper<T> implements IPlayer {

    public PlayerWrapper(T player) {
        super(player);
    }
}
