// Stand-in for the game's item use and window resizing, driven by console verbs.
package net.minecraftforge.fml.loading;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

final class HostVerbs {
    private HostVerbs() {}

    // `use name id{nbt}`: the stack goes to the main hand and is used; worn items swap into their slot.
    static void use(ServerPlayer player, String spec) throws Exception {
        int brace = spec.indexOf('{');
        ResourceLocation key = new ResourceLocation(brace < 0 ? spec : spec.substring(0, brace));
        ItemStack stack = Launcher.stack(key.toString(), brace < 0 ? null : spec.substring(brace));
        player.m_8061_(EquipmentSlot.MAINHAND, stack);
        String name = "[use " + player.m_6302_() + "] " + key;
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, stack))) {
            HostLog.print(name + " refused");
            return;
        }
        EquipmentSlot slot = Mob.m_147233_(stack);
        if (slot.m_20743_() != EquipmentSlot.Type.ARMOR) return;
        player.m_8061_(EquipmentSlot.MAINHAND, player.m_6844_(slot));
        player.m_8061_(slot, stack);
        HostLog.print(name + " worn on " + slot.name().toLowerCase());
    }

    // `window w h`: the GUI size; an open screen is laid out again.
    static void window(int width, int height) {
        Minecraft mc = Launcher.client;
        mc.m_91268_().width = width * mc.m_91268_().guiScale;
        mc.m_91268_().height = height * mc.m_91268_().guiScale;
        if (mc.f_91080_ != null) mc.f_91080_.m_6575_(mc, width, height);
    }
}
