package noppes.npcs.api.wrapper;

import noppes.npcs.entity.EntityNPCInterface;

/**
 * Stand-in for CustomNPCs' script NPC, bound to "npc" in NPC scripts.
 */
public class NPCWrapper<T extends EntityNPCInterface> extends EntityLivingWrapper<T> {

    public NPCWrapper(T npc) {
        super(npc);
    }
}
