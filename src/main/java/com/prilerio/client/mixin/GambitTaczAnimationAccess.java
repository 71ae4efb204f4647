/*
 * Exposes the static stopAllAnimation of PlayerAnimatorCompat as an invoker; Mixin replaces the
 * body, so the AssertionError fires only if the mixin was not applied.
 */
package com.prilerio.client.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "com.tacz.guns.compat.playeranimator.PlayerAnimatorCompat", remap = false)
public interface GambitTaczAnimationAccess {

    @Invoker("stopAllAnimation")
    static void gambit$stopAnimation(LivingEntity livingEntity) {
        throw new AssertionError();
    }
}
