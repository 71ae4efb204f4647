/*
 * Wraps PlayerRevive's server revive method so that, while it runs, the target's persistent data
 * can hold a comma-joined list of helper names under gambit_revive_helpers. The HEAD hook resets
 * the key, reads the bleeding state through reflection and writes names only when the target is
 * both bleeding and revived. The RETURN hook resets the key again, so after a normal return the
 * list is gone.
 */
package com.prilerio.client.mixin;

import com.mojang.logging.LogUtils;

import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "team.creative.playerrevive.server.PlayerReviveServer", remap = false)
public abstract class GambitReviveCreditMixin {

    @Inject(method = "revive", at = @At("HEAD"), remap = false)
    private static void gambit$captureHelpers(Player target, CallbackInfo ci) {
        if (!(target instanceof ServerPlayer)) {
            return;
        }
        CompoundTag data = target.getPersistentData();
        // Reset first, so a stale list never survives into a revive that records no helpers.
        data.m_128473_("gambit_revive_helpers");
        try {
            // A missing class or method raises ReflectiveOperationException, which is only logged
            // and leaves the key absent.
            Class<?> api = Class.forName("team.creative.playerrevive.server.PlayerReviveServer");
            Class<?> status = Class.forName("team.creative.playerrevive.api.IBleeding");
            Object bleeding = api.getMethod("getBleeding", Player.class).invoke(null, target);
            if (!(Boolean) status.getMethod("isBleeding").invoke(bleeding)) {
                return;
            }
            if (!(Boolean) status.getMethod("revived").invoke(bleeding)) {
                return;
            }
            // The LinkedHashSet drops repeated names and keeps first-seen order, e.g. helpers A,
            // B, A give "A,B".
            LinkedHashSet<String> names = new LinkedHashSet<>();
            for (Object helper : (List<?>) status.getMethod("revivingPlayers").invoke(bleeding)) {
                // Only other server players with m_6084_ true and the same m_9236_ value as the
                // target are credited.
                if (helper instanceof ServerPlayer player
                    && player != target
                    && player.m_6084_()
                    && player.m_9236_() == target.m_9236_()) {
                    names.add(player.m_36316_().getName());
                }
            }
            if (!names.isEmpty()) {
                data.m_128359_("gambit_revive_helpers", String.join(",", names));
            }
        } catch (ReflectiveOperationException error) {
            LogUtils.getLogger().error("Gambit could not capture PlayerRevive helpers", error);
        }
    }

    @Inject(method = "revive", at = @At("RETURN"), remap = false)
    private static void gambit$clearHelpers(Player target, CallbackInfo ci) {
        target.getPersistentData().m_128473_("gambit_revive_helpers");
    }
}
