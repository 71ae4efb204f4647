// Stand-in for Minecraft 1.20.1: a sound, known by its id.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation id;

    public SoundEvent(ResourceLocation id) { this.id = id; }

    @Override public String toString() { return id.toString(); }
}
