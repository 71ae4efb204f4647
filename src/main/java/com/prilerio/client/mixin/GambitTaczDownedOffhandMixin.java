/*
 * Cancels the targeted offhand gun rendering for any player that GambitCrawlClientEvents reports
 * as using the downed pose, so no offhand gun is drawn on a downed body. Other living entities,
 * and players not in that pose, render as usual.
 */
package com.prilerio.client.mixin;

import com.prilerio.client.crawl.GambitCrawlClientEvents;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.tacz.guns.client.renderer.other.HumanoidOffhandRender", remap = false)
public abstract class GambitTaczDownedOffhandMixin {

    @Inject(method = "renderGun", at = @At("HEAD"), cancellable = true)
    private static void gambit$hideDownedGun(
        LivingEntity livingEntity,
        PoseStack poseStack,
        MultiBufferSource bufferSource,
        int light,
        CallbackInfo ci
    ) {
        // Non-player entities are never hidden because the pattern match fails first.
        if (livingEntity instanceof Player player && GambitCrawlClientEvents.shouldUseDownedPose(player)) {
            ci.cancel();
        }
    }
}
