// Stand-in for TaCZ: the off-hand gun draw on a humanoid; drawn entities are recorded, not painted.
package com.tacz.guns.client.renderer.other;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidOffhandRender {
    public static final List<LivingEntity> DRAWN = new ArrayList<>();

    public static void renderGun(LivingEntity livingEntity, PoseStack poseStack, MultiBufferSource bufferSource, int light) {
        DRAWN.add(livingEntity);
    }
}
