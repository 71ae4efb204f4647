/*
 * Draws a menu background. When the client's f_91073_ field is non-null, it first runs the post
 * chain from menu_blur.json over the main render target, and then always covers the area with a
 * translucent two-color fill. A static counter bumped by a reload listener tells each instance to
 * drop its chain and retry, and any failure turns the chain off until that counter moves again.
 */
package com.prilerio.client.ui;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

/** Owns the menu-blur pipeline and its resource/window lifecycle. */
@Mod.EventBusSubscriber(modid = "gambitclient", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class MenuBackdrop implements AutoCloseable {
    private static final ResourceLocation EFFECT =
            new ResourceLocation("gambitclient", "shaders/post/menu_blur.json");
    /**
     * Bumped on each client resource reload, and compared by every instance with seenGeneration to
     * tell when its chain is stale.
     */
    private static volatile int resourceGeneration;

    private PostChain chain;
    /**
     * Starts at -1 so the first blur call always takes the reset path, because the counter starts
     * at 0.
     */
    private int seenGeneration = -1;
    private int pixelWidth;
    private int pixelHeight;
    /**
     * Set when building or running the chain throws, and kept until the generation changes, so a
     * broken effect is not retried every frame.
     */
    private boolean failed;

    @SubscribeEvent
    public static void reloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener((ResourceManagerReloadListener) manager -> resourceGeneration++);
    }

    public void render(GuiGraphics graphics, int width, int height, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null) blur(graphics, mc, partialTick);
        graphics.m_280024_(0, 0, width, height, 0x88101316, 0xB8101316);
    }

    private void blur(GuiGraphics graphics, Minecraft mc, float partialTick) {
        if (seenGeneration != resourceGeneration) {
            close();
            failed = false;
            seenGeneration = resourceGeneration;
        }
        if (failed) return;
        RenderTarget target = mc.m_91385_();
        if (target.f_83915_ <= 0 || target.f_83916_ <= 0) return;

        graphics.m_280262_();
        // The projection matrix and vertex sorting are copied before the chain runs, so the
        // finally block can put them back.
        Matrix4f projection = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting sorting = RenderSystem.getVertexSorting();
        try {
            if (chain == null) chain = new PostChain(mc.m_91097_(), mc.m_91098_(), target, EFFECT);
            // close sets both sizes to 0, so a newly built chain is always resized once on its
            // first pass.
            if (pixelWidth != target.f_83915_ || pixelHeight != target.f_83916_) {
                pixelWidth = target.f_83915_;
                pixelHeight = target.f_83916_;
                chain.m_110025_(pixelWidth, pixelHeight);
            }
            chain.m_110023_(partialTick);
        } catch (Exception failure) {
            failed = true;
            close();
            LogUtils.getLogger().warn("Gambit menu blur unavailable; using translucent background until resource reload",
                    failure);
            return;
        } finally {
            // Runs on success and also on the early return from the catch, so depth, projection,
            // blend and color state are the same for the GUI drawing that follows.
            target.m_83947_(true);
            RenderSystem.depthMask(true);
            RenderSystem.clearDepth(1.0D);
            RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.f_91002_);
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
            RenderSystem.setProjectionMatrix(projection, sorting);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableDepthTest();
            graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    @Override
    public void close() {
        if (chain != null) {
            chain.close();
            chain = null;
        }
        pixelWidth = 0;
        pixelHeight = 0;
    }
}
