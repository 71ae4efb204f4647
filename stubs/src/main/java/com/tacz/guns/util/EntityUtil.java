// Stand-in for TaCZ: the bullet path searches the mod's mixin extends; the stand-in search itself finds nothing.
package com.tacz.guns.util;

import com.tacz.guns.entity.EntityKineticBullet;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

public class EntityUtil {
    public static EntityKineticBullet.EntityResult findEntityOnPath(Projectile bulletEntity, Vec3 startVec, Vec3 endVec) {
        return null;
    }

    public static List<EntityKineticBullet.EntityResult> findEntitiesOnPath(Projectile bulletEntity, Vec3 startVec, Vec3 endVec) {
        return new ArrayList<>();
    }
}
