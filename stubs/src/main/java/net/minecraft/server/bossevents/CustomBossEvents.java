// Stand-in for Minecraft 1.20.1: the server's command-made boss bars by id; plain state.
package net.minecraft.server.bossevents;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class CustomBossEvents {
    private final Map<ResourceLocation, CustomBossEvent> events = new LinkedHashMap<>();

    public CustomBossEvent create(ResourceLocation id, Component name) {
        // An existing id keeps its bar, name ignored; Minecraft replaces it.
        return events.computeIfAbsent(id, k -> new CustomBossEvent(k, name));
    }

    public CustomBossEvent m_136297_(ResourceLocation id) {
        return events.get(id);
    }

    public Collection<CustomBossEvent> m_136304_() {
        return events.values();
    }
}
