// Stand-in for Minecraft 1.20.1: the input type the mod's key mappings name; plain constants.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {}

    public enum Type { KEYSYM }
}
