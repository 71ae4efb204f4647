// Stand-in for Minecraft 1.20.1: a registry as a plain map keyed by ResourceLocation.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

    public <V extends T> V register(ResourceLocation id, V value) {
        entries.put(id, value);
        return value;
    }

    public T get(ResourceLocation id) { return entries.get(id); }

    // The id of a registered value, or null when it was never registered.
    public ResourceLocation m_7981_(T value) {
        for (Map.Entry<ResourceLocation, T> entry : entries.entrySet()) if (entry.getValue() == value) return entry.getKey();
        return null;
    }
}
