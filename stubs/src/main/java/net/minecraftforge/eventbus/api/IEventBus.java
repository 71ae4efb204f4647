// Stand-in for Forge's event bus: the calls the mod and the launcher make on a bus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, any other object its instance ones. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    /** Returns whether the event ended cancelled. */
    boolean post(Event event);
}
