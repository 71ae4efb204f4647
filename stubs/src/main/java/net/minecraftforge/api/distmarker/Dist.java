// Stand-in for Forge 47: the physical sides a subscriber can ask for.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
