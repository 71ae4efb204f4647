// Stand-in for Minecraft 1.20.1: an enchantment type with its registry id; plain state.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;

public class Enchantment {
    private final ResourceLocation id;

    public Enchantment(ResourceLocation id) { this.id = id; }

    public ResourceLocation id() { return id; }
}
