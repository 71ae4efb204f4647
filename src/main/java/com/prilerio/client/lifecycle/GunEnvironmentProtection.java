package com.prilerio.client.lifecycle;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Explosions caused by TaCZ entities break no blocks and affect only living entities
 * other than armor stands.
 */
@Mod.EventBusSubscriber(modid = "gambitclient")
public final class GunEnvironmentProtection {
    @SubscribeEvent
    public static void protectExplosion(ExplosionEvent.Detonate event) {
        // Explosions with no source entity, or one whose type id is outside the tacz namespace,
        // pass through unchanged.
        Entity source = event.getExplosion().m_253049_();
        if (source == null
                || !"tacz".equals(
                    BuiltInRegistries.f_256780_.m_7981_(source.m_6095_()).m_135827_())) return;

        // Gun blasts leave blocks and non-living entities untouched.
        event.getAffectedBlocks().clear();
        // Armor stands are living entities, so they need their own exclusion to stay unaffected.
        event.getAffectedEntities().removeIf(target ->
            !(target instanceof LivingEntity) || target instanceof ArmorStand);
    }
}
