/*
 * Makes the targeted high-poly check report true while GunPreviewRenderer says a preview is
 * rendering; @Pseudo lets the mixin load even when the target class is absent.
 */
package com.prilerio.client.mixin;

import com.prilerio.client.kit.GunPreviewRenderer;
import com.mojang.blaze3d.vertex.PoseStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.tacz.guns.util.RenderDistance", remap = false)
public abstract class GambitGunPreviewLodMixin {

    @Inject(method = "inRenderHighPolyModelDistance", at = @At("HEAD"), cancellable = true, remap = false)
    private static void gambit$previewHighPoly(PoseStack poseStack, CallbackInfoReturnable<Boolean> cir) {
        // Outside preview rendering the original method runs and decides the result itself.
        if (GunPreviewRenderer.isRendering()) {
            cir.setReturnValue(true);
        }
    }
}
