// Stand-in for Minecraft 1.20.1: a chest menu of rows x 9 container slots then the player's 36; plain.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;

    public ChestMenu(MenuType<?> type, int containerId, Inventory inventory, Container container, int rows) {
        super(type, containerId);
        this.container = container;
        for (int i = 0; i < rows * 9; i++) m_38897_(new Slot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        // Main inventory rows (container indices 9-35), then the hotbar (0-8).
        for (int i = 0; i < 36; i++)
            m_38897_(new Slot(inventory, (i + 9) % 36, 8 + i % 9 * 18, rows * 18 + 31 + i / 9 * 18 + (i >= 27 ? 4 : 0)));
    }

    public Container m_39261_() { return container; }

    @Override public boolean m_6875_(Player player) { return true; }

    // Nothing is moved between the chest and the inventory.
    @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
}
