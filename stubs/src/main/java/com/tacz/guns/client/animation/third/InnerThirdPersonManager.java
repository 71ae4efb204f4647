// Stand-in for TaCZ: third-person gun pose; raises the arms to the head's pitch and marks the animation running.
package com.tacz.guns.client.animation.third;

import com.tacz.guns.compat.playeranimator.PlayerAnimatorCompat;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.loading.HostLog;

public class InnerThirdPersonManager {
    public static void setRotationAnglesHead(LivingEntity livingEntity, ModelPart rightArm, ModelPart leftArm,
                                             ModelPart body, ModelPart head, float limbSwing) {
        PlayerAnimatorCompat.ANIMATING.add(livingEntity);
        HostLog.print("[tacz] third-person gun pose on " + livingEntity.m_6302_());
        rightArm.f_104203_ = head.f_104203_ - (float) (Math.PI / 2);
        leftArm.f_104203_ = head.f_104203_ - (float) (Math.PI / 2);
    }
}
