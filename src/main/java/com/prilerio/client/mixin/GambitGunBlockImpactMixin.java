/*
 * Hooks the start of the block-state projectile-hit handler and cancels it for any projectile
 * whose BuiltInRegistries lookup yields the string "tacz", so those shots leave blocks untouched.
 */
package com.prilerio.client.mixin;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BlockBehaviour.BlockStateBase.class)
public abstract class GambitGunBlockImpactMixin {

    @Inject(method = "onProjectileHit", at = @At("HEAD"), cancellable = true)
    private void gambit$protectScenery(
        Level level,
        BlockState state,
        BlockHitResult hit,
        Projectile projectile,
        CallbackInfo ci
    ) {
        // Cancelling at HEAD skips the whole handler, so every block reaction to such a hit is
        // dropped; any other projectile falls through to the normal code.
        if ("tacz".equals(BuiltInRegistries.f_256780_.m_7981_(projectile.m_6095_()).m_135827_())) {
            ci.cancel();
        }
    }
}
