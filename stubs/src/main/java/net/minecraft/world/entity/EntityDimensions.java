// Stand-in for Minecraft 1.20.1: an entity's width and height; real box math.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EntityDimensions {
    public final float f_20377_;
    public final float f_20378_;

    public EntityDimensions(float width, float height) {
        f_20377_ = width;
        f_20378_ = height;
    }

    // The box standing on the given position, centred on x and z.
    public AABB m_20393_(Vec3 pos) {
        double half = f_20377_ / 2.0D;
        return new AABB(pos.f_82479_ - half, pos.f_82480_, pos.f_82481_ - half, pos.f_82479_ + half, pos.f_82480_ + f_20378_, pos.f_82481_ + half);
    }
}
