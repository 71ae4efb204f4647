// Stand-in for Minecraft 1.20.1: a boss bar's id, name, colour, overlay and progress; plain state.
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    private final UUID id;
    protected Component name;
    protected BossBarColor color;
    protected BossBarOverlay overlay;
    protected float progress = 1.0F;

    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public UUID m_18860_() {
        return id;
    }

    public void m_6456_(Component name) {
        this.name = name;
    }

    public void m_142711_(float progress) {
        this.progress = progress;
    }

    public Component name() {
        return name;
    }

    public float progress() {
        return progress;
    }

    /**
     * Minecraft has more colours and notched overlays; this stub keeps only these.
     */
    public enum BossBarColor { WHITE, RED, BLUE }

    public enum BossBarOverlay { PROGRESS }
}
