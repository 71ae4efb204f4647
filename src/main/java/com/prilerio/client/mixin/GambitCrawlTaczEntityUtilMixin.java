/*
 * Extends TaCZ's bullet path checks with the crawl hitboxes from GambitCrawlHitboxes. The mixin is
 * pseudo, so it applies only when the TaCZ class exists, and TaCZ's result type is handled only
 * through reflection. The single-target check may swap TaCZ's hit for a crawl hit, and the
 * multi-target check appends crawl hits for entities TaCZ missed.
 */
package com.prilerio.client.mixin;

import com.prilerio.client.crawl.GambitCrawlHitboxes;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.tacz.guns.util.EntityUtil", remap = false)
public abstract class GambitCrawlTaczEntityUtilMixin {
    private static final String ENTITY_RESULT_CLASS = "com.tacz.guns.entity.EntityKineticBullet$EntityResult";

    @Inject(method = "findEntityOnPath", at = @At("RETURN"), cancellable = true, remap = false)
    private static void gambit$findEntityOnPath(Projectile bulletEntity, Vec3 startVec, Vec3 endVec,
                                                CallbackInfoReturnable<Object> cir) {
        // With no TaCZ hit the distance is Double.MAX_VALUE, so the crawl search has no limit
        // along the path; otherwise it is passed the distance to TaCZ's hit.
        double maxDistance = gambit$resultDistance(cir.getReturnValue(), startVec);
        GambitCrawlHitboxes.Hit hit = GambitCrawlHitboxes.findClosestTaczHit(
                bulletEntity, startVec, endVec, maxDistance);
        Object taczResult = gambit$createEntityResult(hit);
        // Without a crawl hit, or if the result can't be built, TaCZ's own return value stands.
        if (taczResult != null) cir.setReturnValue(taczResult);
    }

    @Inject(method = "findEntitiesOnPath", at = @At("RETURN"), cancellable = true, remap = false)
    private static void gambit$findEntitiesOnPath(Projectile bulletEntity, Vec3 startVec, Vec3 endVec,
                                                  CallbackInfoReturnable<List<Object>> cir) {
        List<Object> current = cir.getReturnValue();
        if (current == null) return;

        // Entities already hit by TaCZ are collected so a crawl hit never adds a second result for
        // the same entity.
        Set<Entity> existingEntities = new HashSet<>();
        for (Object result : current) {
            Entity entity = gambit$resultEntity(result);
            if (entity != null) existingEntities.add(entity);
        }

        List<Object> adjusted = new ArrayList<>(current);
        for (GambitCrawlHitboxes.Hit hit : GambitCrawlHitboxes.findTaczHits(bulletEntity, startVec, endVec)) {
            if (existingEntities.contains(hit.entity())) continue;
            Object taczResult = gambit$createEntityResult(hit);
            if (taczResult != null) {
                adjusted.add(taczResult);
                existingEntities.add(hit.entity());
            }
        }
        // The list only grows, so a size change means at least one crawl hit was added; otherwise
        // TaCZ's list is kept as is.
        if (adjusted.size() != current.size()) cir.setReturnValue(adjusted);
    }

    private static Object gambit$createEntityResult(GambitCrawlHitboxes.Hit hit) {
        if (hit == null) return null;
        try {
            // Looks up TaCZ's EntityResult and its (Entity, Vec3, boolean) constructor on each
            // call; any reflective failure yields null, which callers treat as no hit.
            Class<?> resultClass = Class.forName(ENTITY_RESULT_CLASS);
            Constructor<?> constructor =
                    resultClass.getConstructor(Entity.class, Vec3.class, boolean.class);
            return constructor.newInstance(hit.entity(), hit.hitPos(), hit.headshot());
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    private static double gambit$resultDistance(Object result, Vec3 startVec) {
        Vec3 hitPos = gambit$resultHitPos(result);
        return hitPos == null ? Double.MAX_VALUE : startVec.m_82554_(hitPos);
    }

    private static Vec3 gambit$resultHitPos(Object result) {
        if (result == null) return null;
        try {
            // Read by method name, so any result exposing getHitPos works; a missing method or a
            // non-Vec3 value gives null.
            Method method = result.getClass().getMethod("getHitPos");
            Object value = method.invoke(result);
            return value instanceof Vec3 hitPos ? hitPos : null;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    private static Entity gambit$resultEntity(Object result) {
        if (result == null) return null;
        try {
            Method method = result.getClass().getMethod("getEntity");
            Object value = method.invoke(result);
            return value instanceof Entity entity ? entity : null;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }
}
