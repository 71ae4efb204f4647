/*
 * Intercepts the start of the targeted third-person rotation setup and, for players who are downed
 * or crawling, stops the other mod's animations and skips the setup so the mod's own pose stays in
 * control.
 */
package com.prilerio.client.mixin;

import com.prilerio.client.crawl.GambitCrawlClientEvents;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.tacz.guns.client.animation.third.InnerThirdPersonManager", remap = false)
public abstract class GambitTaczProneAnimationMixin {

    @Inject(method = "setRotationAnglesHead", at = @At("HEAD"), cancellable = true)
    private static void gambit$ownPronePose(
        LivingEntity livingEntity,
        ModelPart rightArm,
        ModelPart leftArm,
        ModelPart body,
        ModelPart head,
        float limbSwing,
        CallbackInfo ci
    ) {
        if (!(livingEntity instanceof Player player)) {
            return;
        }
        // Trace: a downed player proceeds whatever the pose; a player who is not downed proceeds
        // only with pose SWIMMING and m_6069_ false; anyone else returns here and the original
        // setup runs normally.
        if (!GambitCrawlClientEvents.shouldUseDownedPose(player)
            && (player.m_6069_() || player.m_20089_() != Pose.SWIMMING)) {
            return;
        }
        // Downed or crawling on land: drop TACZ's third-person animation and keep our own pose.
        GambitTaczAnimationAccess.gambit$stopAnimation(livingEntity);
        ci.cancel();
    }
}
