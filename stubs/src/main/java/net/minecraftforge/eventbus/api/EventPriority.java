// Stand-in for Forge's event bus: listener priorities, HIGHEST runs first.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST,
    NORMAL,
    LOWEST
}
