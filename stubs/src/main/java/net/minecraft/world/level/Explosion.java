// Stand-in for Minecraft 1.20.1: an explosion and the entity that caused it; plain state.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

public class Explosion {
    private final Entity source;

    public Explosion(Entity source) {
        this.source = source;
    }

    // The entity the blast is credited to, or null.
    public Entity m_253049_() {
        return source;
    }
}
