// Stand-in for Minecraft 1.20.1: an item worn in one armour slot; plain state.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
    private final EquipmentSlot slot;

    public ArmorItem(ResourceLocation id, EquipmentSlot slot) {
        super(id);
        this.slot = slot;
    }

    public EquipmentSlot slot() { return slot; }
}
