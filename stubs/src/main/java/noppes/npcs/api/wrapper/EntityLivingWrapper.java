package noppes.npcs.api.wrapper;

/**
 * Stand-in for CustomNPCs' script wrapper of a living entity.
 */
public class EntityLivingWrapper<T> {

    protected T entity;

    public EntityLivingWrapper(T entity) {
        this.entity = entity;
    }

    public T getMCEntity() {
        return entity;
    }
}
