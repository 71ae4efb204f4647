/*
 * Tints a server player's effect particles while PlayerRevive reports them bleeding. After each
 * tickEffects the synced value f_20962_ is overwritten on every tick they are downed, and on the
 * first tick after recovery m_21210_ is called once.
 */
package com.prilerio.client.mixin;

import com.prilerio.client.crawl.GambitCrawlHitboxes;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class GambitDownedParticlesMixin {
    /**
     * Downed state from the previous tick, so m_21210_ runs only on the change out of bleeding,
     * not every tick.
     */
    @Unique private boolean gambit$wasDowned;

    @Shadow protected abstract void m_21210_();
    @Shadow @Final private static EntityDataAccessor<Integer> f_20962_;

    @Inject(method = "tickEffects", at = @At("TAIL"))
    private void gambit$downedColor(CallbackInfo ci) {
        if (!((Object) this instanceof ServerPlayer player)) return;
        boolean downed = GambitCrawlHitboxes.isPlayerReviveBleeding(player);
        if (downed) {
            // Red effect particles while downed; 0xE53935 is red.
            player.m_20088_().m_135381_(f_20962_, 0xE53935);
        } else if (gambit$wasDowned) {
            this.m_21210_();
        }
        gambit$wasDowned = downed;
    }
}
