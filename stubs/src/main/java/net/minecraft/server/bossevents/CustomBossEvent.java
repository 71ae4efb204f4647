// Stand-in for Minecraft 1.20.1: a boss bar made by commands, known by its id; plain state.
package net.minecraft.server.bossevents;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;

public class CustomBossEvent extends ServerBossEvent {
    private final ResourceLocation id;

    public CustomBossEvent(ResourceLocation id, Component name) {
        super(name, BossBarColor.WHITE, BossBarOverlay.PROGRESS);
        this.id = id;
    }

    public ResourceLocation m_136263_() {
        return id;
    }
}
