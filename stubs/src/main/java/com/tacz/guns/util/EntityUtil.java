// Stand-in for TaCZ: the bullet path searches the mod's mixin extends; plain: the entities whose own box the path crosses.
package com.tacz.guns.util;

import com.tacz.guns.entity.EntityKineticBullet;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

public class EntityUtil {
    public static EntityKineticBullet.EntityResult findEntityOnPath(Projectile bulletEntity, Vec3 startVec, Vec3 endVec) {
        return findEntitiesOnPath(bulletEntity, startVec, endVec).stream()
                .min(Comparator.comparingDouble(hit -> startVec.m_82554_(hit.getHitPos()))).orElse(null);
    }

    // No head check here: every hit is a body hit.
    public static List<EntityKineticBullet.EntityResult> findEntitiesOnPath(Projectile bulletEntity, Vec3 startVec, Vec3 endVec) {
        List<EntityKineticBullet.EntityResult> hits = new ArrayList<>();
        for (Entity entity : bulletEntity.m_9236_().m_6443_(Entity.class, bulletEntity.m_20191_().m_82369_(bulletEntity.m_20184_()).m_82400_(1.0D),
                e -> e != bulletEntity.m_19749_() && e.m_6087_()))
            entity.m_20191_().m_82371_(startVec, endVec).ifPresent(at -> hits.add(new EntityKineticBullet.EntityResult(entity, at, false)));
        return hits;
    }
}
