// Stand-in for Minecraft 1.20.1: an entity's synced values as a plain map.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) { return (T) values.get(key); }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { values.put(key, value); }
}
