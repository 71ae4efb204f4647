// Stand-in for Minecraft 1.20.1: item model rendering; TaCZ gun draws are printed, not painted.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.util.RenderDistance;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.loading.HostLog;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemRenderer {
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                          MultiBufferSource buffers, Level level, int seed) {
        // TaCZ's item renderer picks the gun model's detail by its distance check.
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id != null && id.m_135827_().equals("tacz"))
            HostLog.print("[tacz] " + id + " drawn with the " + (RenderDistance.inRenderHighPolyModelDistance(pose) ? "high" : "low") + "-poly model");
    }
}
