// Stand-in for Forge 47: one registry, ids to entries both ways.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new HashMap<>();

    public <V extends T> V register(ResourceLocation id, V value) {
        // A repeated id silently replaces its entry here, unlike Forge, which rejects it.
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    public T getValue(ResourceLocation id) {
        return byId.get(id);
    }
}
