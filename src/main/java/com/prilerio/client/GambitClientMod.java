/*
 * Wires the mod together at load time. The constructor registers the kit menu types on the mod
 * event bus, then calls the packet registration of the crawl, transfer chat, vote and HUD
 * features, then adds three listeners to the main Forge event bus. The UI bridge packets are
 * registered only outside crawl-only builds and are reached by reflection, so this class runs
 * whether or not that bridge class is packaged.
 */
package com.prilerio.client;

import com.prilerio.client.crawl.GambitCrawlSystem;
import com.prilerio.client.hud.HudBridge;
import com.prilerio.client.kit.KitMenus;
import com.prilerio.client.profile.ProfileMenus;
import com.prilerio.client.vote.VoteBridge;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(GambitClientMod.MOD_ID)
public class GambitClientMod {
    public static final String MOD_ID = "gambitclient";

    public GambitClientMod() {
        KitMenus.MENUS.register(FMLJavaModLoadingContext.get().getModEventBus());
        // Skipped in crawl-only builds; otherwise the reflective call below finds and runs the
        // bridge's own registration.
        if (!GambitBuildMode.isCrawlOnly()) registerUiBridgePackets();
        GambitCrawlSystem.registerPackets();
        TransferChatBridge.register();
        VoteBridge.registerPackets();
        HudBridge.registerPackets();
        MinecraftForge.EVENT_BUS.addListener(GambitTransferCommands::register);
        MinecraftForge.EVENT_BUS.addListener(GambitMenuCommands::register);
        MinecraftForge.EVENT_BUS.addListener(ProfileMenus::register);
    }

    private static void registerUiBridgePackets() {
        try {
            // The static registerPackets method is invoked with a null receiver; any reflective
            // failure other than a missing class aborts mod construction with an
            // IllegalStateException.
            Class.forName("com.prilerio.client.bridge.GambitUiBridge").getMethod("registerPackets").invoke(null);
        } catch (ClassNotFoundException ignored) {
            // The UI bridge is optional; skip registration when it is not in this build.
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to register Gambit UI bridge packets.", e);
        }
    }
}
