// Stand-in for Minecraft 1.20.1: item model rendering; draws are recorded, not painted.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.util.RenderDistance;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.loading.HostLog;
import net.minecraftforge.registries.ForgeRegistries;
import org.joml.Matrix4f;

public class ItemRenderer {
    public record Draw(ItemStack stack, ItemDisplayContext context, Matrix4f pose) {}

    public final List<Draw> draws = new ArrayList<>();

    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                          MultiBufferSource buffers, Level level, int seed) {
        draws.add(new Draw(stack, context, new Matrix4f(pose.m_85850_().m_252922_())));
        // TaCZ's item renderer picks the gun model's detail by its distance check.
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id != null && id.m_135827_().equals("tacz"))
            HostLog.print("[tacz] " + id + " drawn with the " + (RenderDistance.inRenderHighPolyModelDistance(pose) ? "high" : "low") + "-poly model");
    }
}
