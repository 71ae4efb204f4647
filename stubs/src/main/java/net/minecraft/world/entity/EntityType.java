// Stand-in for Minecraft 1.20.1: a kind of entity with its size; the host registers its id.
package net.minecraft.world.entity;

public class EntityType<T extends Entity> {
    private final EntityDimensions dimensions;

    public EntityType(EntityDimensions dimensions) {
        this.dimensions = dimensions;
    }

    public EntityDimensions m_20680_() { return dimensions; }
}
