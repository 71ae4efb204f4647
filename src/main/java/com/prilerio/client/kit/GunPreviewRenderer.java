/*
 * Draws a 3D item model inside a clipped GUI rectangle for kit weapon previews. A static flag
 * marks when this preview is drawing so other code can ask isRendering(), and the finally block
 * restores pose, scissor, lighting, depth and blend state whatever happens during the item draw.
 */
package com.prilerio.client.kit;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class GunPreviewRenderer {
    private static boolean rendering;

    private GunPreviewRenderer() {
    }

    public static boolean isRendering() {
        return rendering;
    }

    public static void render(GuiGraphics graphics, ItemStack stack, int x, int y,
                              int width, int height, boolean primary) {
        Minecraft mc = Minecraft.m_91087_();
        graphics.m_280262_();
        graphics.m_280588_(x, y, x + width, y + height);
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        // Saving and restoring the old value keeps the flag right if render() is reached again
        // while already rendering.
        boolean previous = rendering;
        try {
            rendering = true;
            float scale = KitLayout.gunPreviewScale(width, height, primary);
            // Moves the origin to the box centre and raises it to z 150 so the model draws in
            // front of the flat GUI underneath.
            pose.m_252880_(x + width / 2.0F, y + height / 2.0F, 150);
            // The negative Y scale flips the model upright, because GUI Y grows downward while
            // model Y grows upward.
            pose.m_85841_(scale, -scale, scale);
            pose.m_252781_(Axis.f_252529_.m_252977_(12));
            pose.m_252781_(Axis.f_252436_.m_252977_(-20));
            Lighting.m_84931_();
            RenderSystem.enableDepthTest();
            RenderSystem.depthMask(true);
            mc.m_91291_().m_269128_(stack, ItemDisplayContext.FIXED,
                    15728880, OverlayTexture.f_118083_, pose,
                    mc.m_91269_().m_110104_(), mc.f_91073_, 0);
            // Flushes the buffered item draw now, while the scissor set at the top still applies,
            // rather than after it is disabled in finally.
            mc.m_91269_().m_110104_().m_109911_();
        } finally {
            rendering = previous;
            pose.m_85849_();
            graphics.m_280618_();
            Lighting.m_84931_();
            RenderSystem.enableDepthTest();
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }
}
