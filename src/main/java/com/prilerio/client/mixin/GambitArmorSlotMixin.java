/*
 * Blocks taking locked armor out of the anonymous slot class InventoryMenu$1. Injected at the head
 * of mayPickup, it returns false when a non-creative player would pick up a stack whose tag has
 * GambitLockedArmor set; otherwise vanilla's own check runs.
 */
package com.prilerio.client.mixin;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.minecraft.world.inventory.InventoryMenu$1")
public abstract class GambitArmorSlotMixin {

    @Inject(method = "mayPickup", at = @At("HEAD"), cancellable = true)
    private void gambit$keepMatchArmor(Player player, CallbackInfoReturnable<Boolean> ci) {
        Slot self = (Slot) (Object) this;
        if (!player.m_7500_() && self.m_6657_()) {
            ItemStack stack = self.m_7993_();
            if (stack.m_41782_() && stack.m_41783_().m_128471_("GambitLockedArmor")) ci.setReturnValue(false);
        }
    }
}
