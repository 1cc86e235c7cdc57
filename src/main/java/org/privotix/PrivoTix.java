/*
 * Marks the class Forge loads as the privotix mod and keeps that id in MOD_ID.
 */
package org.privotix;

import net.minecraftforge.fml.common.Mod;

@Mod("privotix")
public class PrivoTix {
    public static final String MOD_ID = "privotix";
}
