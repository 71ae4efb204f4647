// Stand-in for TaCZ: only the bullet's path-hit result type, which the mod builds by reflection.
package com.tacz.guns.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class EntityKineticBullet {
    public static class EntityResult {
        private final Entity entity;
        private final Vec3 hitPos;
        public final boolean headshot;

        public EntityResult(Entity entity, Vec3 hitPos, boolean headshot) {
            this.entity = entity;
            this.hitPos = hitPos;
            this.headshot = headshot;
        }

        public Entity getEntity() {
            return entity;
        }

        public Vec3 getHitPos() {
            return hitPos;
        }
    }
}
