// Stand-in for TaCZ: the off-hand gun draw on a humanoid holding a TaCZ item there; each draw is printed, not painted.
package com.tacz.guns.client.renderer.other;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.HostLog;
import net.minecraftforge.registries.ForgeRegistries;

public class HumanoidOffhandRender {
    public static void renderGun(LivingEntity livingEntity, PoseStack poseStack, MultiBufferSource bufferSource, int light) {
        ItemStack gun = livingEntity.m_6844_(EquipmentSlot.OFFHAND);
        if (gun.m_41619_() || !ForgeRegistries.ITEMS.getKey(gun.m_41720_()).m_135827_().equals("tacz")) return;
        HostLog.print("[tacz] off-hand " + gun.m_41720_() + " drawn on " + livingEntity.m_6302_());
    }
}
