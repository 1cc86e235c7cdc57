package net.minecraft.network.chat;

/**
 * Stand-in for Minecraft's chat Component: only its plain text.
 */
public interface Component {

    String getString();
}
