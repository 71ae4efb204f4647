/*
 * Suppresses advancement, recipe and tutorial toasts while m_91091_ is false, a connection exists
 * and the server side of GambitUiBridge.CHANNEL is present. Every other toast type, and these
 * three when any condition fails, is added as usual.
 */
package com.prilerio.client.mixin;

import com.prilerio.client.bridge.GambitUiBridge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.AdvancementToast;
import net.minecraft.client.gui.components.toasts.RecipeToast;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.components.toasts.TutorialToast;
import net.minecraft.client.multiplayer.ClientPacketListener;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ToastComponent.class)
public abstract class GambitToastMixin {

    @Inject(method = "addToast", at = @At("HEAD"), cancellable = true)
    private void gambit$hideSurvivalToasts(Toast toast, CallbackInfo ci) {
        if (!(toast instanceof AdvancementToast)
            && !(toast instanceof RecipeToast)
            && !(toast instanceof TutorialToast)) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        ClientPacketListener connection = minecraft.m_91403_();
        // With no connection nothing is hidden, and the null check keeps the channel lookup from
        // running on a missing listener.
        if (!minecraft.m_91091_() && connection != null && GambitUiBridge.CHANNEL.isRemotePresent(connection.m_104910_())) {
            ci.cancel();
        }
    }
}
