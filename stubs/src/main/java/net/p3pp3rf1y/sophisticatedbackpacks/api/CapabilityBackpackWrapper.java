/*
 * Hands out one shared capability keyed by the wrapper type.
 */
package net.p3pp3rf1y.sophisticatedbackpacks.api;

import net.minecraftforge.common.capabilities.Capability;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.IBackpackWrapper;

/**
 * Stand-in for Sophisticated Backpacks' capability of a backpack stack.
 */
public class CapabilityBackpackWrapper {

    private static final Capability<IBackpackWrapper> BACKPACK_WRAPPER = new Capability<>(IBackpackWrapper.class);

    public static Capability<IBackpackWrapper> getCapabilityInstance() {
        return BACKPACK_WRAPPER;
    }
}
