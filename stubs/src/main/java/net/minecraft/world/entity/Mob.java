// Stand-in for Minecraft 1.20.1: the mob member this mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    // The slot an item is worn in; items that are not worn go in the main hand.
    public static EquipmentSlot m_147233_(ItemStack stack) {
        return stack.m_41720_() instanceof ArmorItem armor ? armor.slot() : EquipmentSlot.MAINHAND;
    }
}
