/*
 * Declares the crawl toggle key, bound to C by default under "key.categories.gambit", and
 * registers it on the client mod event bus; GambitCrawlClientEvents polls TOGGLE_CRAWL every END
 * tick to send toggle packets.
 */
package com.prilerio.client.crawl;

import com.mojang.blaze3d.platform.InputConstants;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gambitclient", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class GambitCrawlKeyMappings {
    public static final String CATEGORY = "key.categories.gambit";
    /**
     * One static instance is both registered here and polled by the tick handler, so both must
     * refer to this field.
     */
    public static final KeyMapping TOGGLE_CRAWL = new KeyMapping(
            "key.gambitclient.toggle_crawl",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_C,
            CATEGORY
    );

    private GambitCrawlKeyMappings() {
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(TOGGLE_CRAWL);
    }
}
