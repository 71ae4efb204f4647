// Stand-in for TaCZ: the entities whose third-person gun animation is running.
package com.tacz.guns.compat.playeranimator;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.loading.HostLog;

public class PlayerAnimatorCompat {
    public static final Set<LivingEntity> ANIMATING = new HashSet<>();

    public static void stopAllAnimation(LivingEntity livingEntity) {
        ANIMATING.remove(livingEntity);
        HostLog.print("[tacz] animations stopped for " + livingEntity.m_6302_());
    }
}
