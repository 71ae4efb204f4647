// Stand-in for TaCZ: its bullet entity (type tacz:bullet) and the path-hit result type the mod builds by reflection.
package com.tacz.guns.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * This stub bullet has no tick logic, unlike TaCZ's bullet, which moves each tick and checks for
 * hits along its path.
 */
public class EntityKineticBullet extends Projectile {
    public static final EntityType<EntityKineticBullet> TYPE = BuiltInRegistries.f_256780_.register(
            new ResourceLocation("tacz", "bullet"), new EntityType<>(new EntityDimensions(0.1F, 0.1F)));

    public EntityKineticBullet(Level level) {
        super(TYPE, level);
    }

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
