/*
 * Cancels right-click equipping of an armor item when the stack already worn in that item's armor
 * slot has the GambitLockedArmor tag set.
 */
package com.prilerio.client.kit;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gambitclient")
public final class ArmorLock {
    // Blocks right-click swapping when the armor worn in the target slot is locked.
    @SubscribeEvent
    public static void use(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        if (player.m_7500_()) return;
        // The slot comes from the held stack itself, so only items that equip into an armor slot
        // are checked against what is worn there.
        EquipmentSlot slot = Mob.m_147233_(event.getItemStack());
        if (slot.m_20743_() != EquipmentSlot.Type.ARMOR) return;
        ItemStack equipped = player.m_6844_(slot);
        // The tag check runs only when the worn stack has a tag, which avoids reading a missing
        // one; FAIL plus cancel stops the swap.
        if (equipped.m_41782_() && equipped.m_41783_().m_128471_("GambitLockedArmor")) {
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
        }
    }
}
