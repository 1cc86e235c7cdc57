package net.minecraft.resources;

/**
 * Stand-in for Minecraft's ResourceLocation: a namespaced id such as "minecraft:stone".
 */
public record ResourceLocation(String location) {

    @Override
    public String toString() {
        return location;
    }
}
