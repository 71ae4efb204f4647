/*
 * Binds a kit key (B by default) that sends the server's kits command, and registers the kit menu
 * screen and the key mapping on the mod bus at client setup.
 */
package com.prilerio.client.kit;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "gambitclient", value = Dist.CLIENT)
public final class KitClientEvents {
    public static final KeyMapping OPEN = new KeyMapping("key.gambitclient.kits",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_B, "key.categories.gambit");

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // The loop drains every press queued since the last tick, so a quick double tap can send
        // the command more than once.
        while (OPEN.m_90859_()) {
            // Only send /kits when the server actually offers that command.
            if (mc.f_91074_ != null && mc.f_91080_ == null && mc.m_91403_() != null
                    && mc.m_91403_().m_105146_().getRoot().getChild("kits") != null)
                mc.m_91403_().m_246623_("kits");
        }
    }

    @Mod.EventBusSubscriber(modid = "gambitclient",
            bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class Registration {
        @SubscribeEvent
        public static void setup(FMLClientSetupEvent event) {
            // enqueueWork defers the screen binding to the main thread, since setup events may run
            // off it.
            event.enqueueWork(() -> MenuScreens.m_96206_(KitMenus.KIT.get(),
                    (menu, inventory, title) -> new KitScreen(menu, inventory, title)));
        }

        @SubscribeEvent
        public static void keys(RegisterKeyMappingsEvent event) {
            event.register(OPEN);
        }
    }
}
