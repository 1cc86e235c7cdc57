package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Stand-in for Minecraft's ItemStack under its runtime (SRG) member names: an item, a count, a damage
 * value and the capability its item gives it.
 */
public class ItemStack {

    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private int damage;
    private Object capability;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
        this.capability = item == null ? null : item.initCapabilities(this);
    }

    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    public int m_41613_() {
        return count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41769_(int amount) {
        count += amount;
    }

    /** The copy shares the capability, as copies of a backpack share its contents. */
    public ItemStack m_41777_() {
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.capability = capability;
        return copy;
    }

    public Item m_41720_() {
        return item;
    }

    public int m_41773_() {
        return damage;
    }

    public void m_41721_(int damage) {
        this.damage = damage;
    }

    public Component m_41611_() {
        return () -> item.name;
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return LazyOptional.of(cap.type.isInstance(capability) ? cap.type.cast(capability) : null);
    }
}
