// Stand-in for Minecraft 1.20.1: the enchantment this mod applies (for its glint only).
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    public static final Enchantment f_44986_ = new Enchantment(new ResourceLocation("minecraft", "unbreaking"));

    private Enchantments() {
    }
}
