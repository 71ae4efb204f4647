/*
 * Finds where a projectile's path crosses crawling or bleeding players, using three boxes laid out
 * along the body. findTaczHits gathers candidate players near the projectile. clipCrawlBoxes moves
 * the segment into each player's body-local frame with toLocal, clips it against PRONE_BOXES and
 * maps the nearest hit back with toWorld. findClosestTaczHit keeps the hit nearest the segment
 * start within a distance limit. Both transforms use the same body yaw, so local and world points
 * stay consistent.
 */
package com.prilerio.client.crawl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class GambitCrawlHitboxes {
    /**
     * Margin used when searching for candidates; the prone boxes reach at most about 1.1 blocks
     * horizontally from the player's position, which fits inside it.
     */
    private static final double CANDIDATE_INFLATE = 2.0D;
    // Boxes in the player's body-local space: x sideways, z along the body.
    private static final List<ProneBox> PRONE_BOXES = List.of(
            new ProneBox(new AABB(-0.28D, 0.10D, -0.78D, 0.28D, 0.46D, 0.48D), false),
            new ProneBox(new AABB(-0.24D, 0.16D, 0.46D, 0.24D, 0.58D, 0.88D), true),
            new ProneBox(new AABB(-0.26D, 0.06D, -1.08D, 0.26D, 0.36D, -0.52D), false)
    );

    private GambitCrawlHitboxes() {
    }

    /**
     * Returns null when no hit is strictly closer than maxDistance; otherwise returns the hit
     * whose point is nearest start.
     */
    public static Hit findClosestTaczHit(Projectile bullet, Vec3 start, Vec3 end, double maxDistance) {
        return findTaczHits(bullet, start, end).stream()
                .filter(hit -> hit.distanceFrom(start) < maxDistance)
                .min(Comparator.comparingDouble(hit -> hit.distanceFrom(start)))
                .orElse(null);
    }

    public static List<Hit> findTaczHits(Projectile bullet, Vec3 start, Vec3 end) {
        Entity owner = bullet.m_19749_();
        // Candidates come from a box built from the projectile's m_20191_() and m_20184_() with
        // CANDIDATE_INFLATE; start and end do not size it. Each player yields at most one hit,
        // from whichever of its boxes was reached first.
        AABB searchBox = bullet.m_20191_().m_82369_(bullet.m_20184_()).m_82400_(CANDIDATE_INFLATE);
        List<Player> players = bullet.m_9236_()
                .m_6443_(Player.class, searchBox, candidate -> isValidTarget(candidate, owner));
        List<Hit> hits = new ArrayList<>();
        for (Player player : players) {
            Hit hit = clipCrawlBoxes(player, start, end);
            if (hit != null) {
                hits.add(hit);
            }
        }
        return hits;
    }

    /**
     * Prone means in the swimming pose with m_6069_() false, or bleeding; only such players get
     * the custom boxes.
     */
    public static boolean isProneTarget(Entity entity) {
        return entity instanceof Player player && (isCrawling(player) || isPlayerReviveBleeding(player));
    }

    public static List<ProneBox> proneBoxes() {
        return PRONE_BOXES;
    }

    /**
     * Uses the player's current body yaw; the three-argument form lets callers supply another yaw.
     */
    public static Vec3 toWorld(Player player, Vec3 local) {
        return toWorld(player, local, bodyYaw(player));
    }

    /**
     * Rotates local x/z by yaw, adds the player's position and offsets y only. At yaw 90, local
     * (0, 0, 1) lands one block toward negative x. toLocal undoes it exactly for the same yaw.
     */
    public static Vec3 toWorld(Player player, Vec3 local, float yawDegrees) {
        double yaw = Math.toRadians(yawDegrees);
        double sin = Math.sin(yaw);
        double cos = Math.cos(yaw);
        return new Vec3(
                player.m_20185_() + cos * local.f_82479_ - sin * local.f_82481_,
                player.m_20186_() + local.f_82480_,
                player.m_20189_() + sin * local.f_82479_ + cos * local.f_82481_
        );
    }

    /**
     * Rejects non-prone players, those failing the m_6084_, m_5833_ or m_6087_ checks, the owner
     * itself and any player for which m_20365_(owner) is true; a null owner skips the last two.
     */
    private static boolean isValidTarget(Player player, Entity owner) {
        if (!isProneTarget(player) || !player.m_6084_() || player.m_5833_() || !player.m_6087_()) {
            return false;
        }
        if (player.equals(owner)) {
            return false;
        }
        return owner == null || !player.m_20365_(owner);
    }

    private static boolean isCrawling(Player player) {
        return player.m_20089_() == Pose.SWIMMING && !player.m_6069_();
    }

    /**
     * Bleeding is detected two ways. The first is a persistent-data entry under
     * "playerrevive:bleeding" that m_128471_ reads as true. The second is any active effect whose
     * registry id ends in ":bleeding" in any namespace. Effects without a registry key are
     * skipped.
     */
    public static boolean isPlayerReviveBleeding(Player player) {
        if (player.getPersistentData().m_128441_("playerrevive:bleeding")
                && player.getPersistentData().m_128471_("playerrevive:bleeding")) {
            return true;
        }
        for (MobEffectInstance effect : player.m_21220_()) {
            ResourceLocation key = ForgeRegistries.MOB_EFFECTS.getKey(effect.m_19544_());
            if (key == null) continue;
            String id = key.toString();
            if ("playerrevive:bleeding".equals(id) || id.endsWith(":bleeding")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tries all three boxes and keeps the point nearest start in world space, so a shot through
     * both head and body boxes records only the one reached first, with that box's headshot flag.
     */
    private static Hit clipCrawlBoxes(Player player, Vec3 start, Vec3 end) {
        Vec3 localStart = toLocal(player, start);
        Vec3 localEnd = toLocal(player, end);
        Hit closest = null;
        double closestDistance = Double.MAX_VALUE;
        for (ProneBox box : PRONE_BOXES) {
            Vec3 localHit = box.bounds.m_82371_(localStart, localEnd).orElse(null);
            if (localHit == null) {
                continue;
            }
            Vec3 worldHit = toWorld(player, localHit);
            double distance = start.m_82554_(worldHit);
            if (distance < closestDistance) {
                closest = new Hit(player, worldHit, box.headshot);
                closestDistance = distance;
            }
        }
        return closest;
    }

    /**
     * Subtracts the player position and rotates x/z by the negative body yaw, leaving y as an
     * offset from the player's m_20186_().
     */
    private static Vec3 toLocal(Player player, Vec3 world) {
        double dx = world.f_82479_ - player.m_20185_();
        double dz = world.f_82481_ - player.m_20189_();
        double yaw = Math.toRadians(bodyYaw(player));
        double sin = Math.sin(yaw);
        double cos = Math.cos(yaw);
        return new Vec3(cos * dx + sin * dz, world.f_82480_ - player.m_20186_(), -sin * dx + cos * dz);
    }

    private static float bodyYaw(Player player) {
        return player.f_20883_;
    }

    /**
     * headshot marks hits in this box as head hits; of the three boxes, only the second sets it.
     */
    public record ProneBox(AABB bounds, boolean headshot) {
    }

    /**
     * distanceFrom is the straight-line distance from origin to hitPos, used for both the limit
     * and the ordering.
     */
    public record Hit(Entity entity, Vec3 hitPos, boolean headshot) {
        public double distanceFrom(Vec3 origin) {
            return origin.m_82554_(hitPos);
        }
    }
}
