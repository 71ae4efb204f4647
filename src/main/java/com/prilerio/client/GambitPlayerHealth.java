/*
 * Sets one player attribute to 80.0 whenever a player logs in or respawns, through two Forge event
 * listeners that share initialize.
 */
package com.prilerio.client;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = GambitClientMod.MOD_ID)
public final class GambitPlayerHealth {
    private GambitPlayerHealth() {}

    private static void initialize(Player player) {
        // Only server-side players are changed; other player objects return here, as do servers
        // for which the check on f_8924_ is false.
        if (!(player instanceof ServerPlayer sp)) return;
        if (!sp.f_8924_.m_6982_()) return;
        AttributeInstance health = player.m_21051_(Attributes.f_22276_);
        if (health == null) return;
        // The attribute is set before the next line, so the value read through m_21233_ already
        // reflects 80.0.
        health.m_22100_(80.0);
        player.m_21153_(player.m_21233_());
    }

    /**
     * LOWEST priority makes this run after listeners registered at higher priorities for the same
     * event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        initialize(event.getEntity());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        initialize(event.getEntity());
    }
}
