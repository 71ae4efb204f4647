// Stand-in for Minecraft 1.20.1: the player's own menu, here only its four armour slots; plain.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        // Head to feet: inventory indices 39 down to 36. This must stay the file's first anonymous
        // class (InventoryMenu$1), which a mixin targets.
        for (int i = 0; i < 4; i++) {
            m_38897_(new Slot(inventory, 39 - i, 8, 8 + i * 18) {
                @Override public boolean mayPickup(Player player) { return super.mayPickup(player); }
            });
        }
    }

    @Override public boolean m_6875_(Player player) { return true; }

    @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
}
