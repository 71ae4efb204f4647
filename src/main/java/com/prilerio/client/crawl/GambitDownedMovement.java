/*
 * Strips the speed lock modifier from each server player in the START phase of every player tick,
 * so a lock added with this id lasts at most until the next tick begins.
 */
package com.prilerio.client.crawl;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gambitclient")
public final class GambitDownedMovement {
    /**
     * The id is fixed, so removal matches the modifier by id whichever code added it.
     */
    private static final UUID SPEED_LOCK_MODIFIER_ID = UUID.fromString("a57d978d-2c96-4a0a-b4b1-0a68715a93ae");
    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.START || !(event.player instanceof ServerPlayer player)) return;
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        // Players without this attribute instance are skipped.
        if (speed == null) return;
        // Clear the movement speed lock modifier every tick.
        speed.m_22120_(SPEED_LOCK_MODIFIER_ID);
    }
}
