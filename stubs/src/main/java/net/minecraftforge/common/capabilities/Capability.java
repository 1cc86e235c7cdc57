package net.minecraftforge.common.capabilities;

/**
 * Stand-in for Forge's Capability: names what a stack can be asked for by the type it answers with.
 */
public class Capability<T> {

    public final Class<T> type;

    public Capability(Class<T> type) {
        this.type = type;
    }
}
