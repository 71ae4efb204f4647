// Stand-in for Minecraft 1.20.1: a player's inventory: 36 main slots, 4 armour (36-39), offhand (40); plain state.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * A slot index past 40 throws here, where Minecraft gives an empty stack or ignores the write.
 */
public class Inventory implements Container {
    private final List<ItemStack> stacks = new ArrayList<>(Collections.nCopies(41, ItemStack.f_41583_));
    public int f_35977_;
    private int changes;

    public Inventory(Player player) {
    }

    @Override public int m_6643_() { return stacks.size(); }

    @Override public ItemStack m_8020_(int slot) { return stacks.get(slot); }

    @Override public void m_6836_(int slot, ItemStack stack) { stacks.set(slot, stack); }

    public void m_6211_() { Collections.fill(stacks, ItemStack.f_41583_); }

    public void m_6596_() { changes++; }
}
