// Stand-in for Minecraft 1.20.1: a menu's slots, data values, carried stack and clicks; plain state, syncing left to the host.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final int f_38840_;
    public final List<Slot> slots = new ArrayList<>();
    public final List<ContainerData> data = new ArrayList<>();
    // What the viewing client was last sent; empty until the first full send.
    public final List<ItemStack> remoteSlots = new ArrayList<>();
    public final List<Integer> remoteData = new ArrayList<>();
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;
    // The host sets this to pass changes on to the viewing client.
    private Consumer<AbstractContainerMenu> synchronizer = menu -> { };

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() { return menuType; }

    public void setSynchronizer(Consumer<AbstractContainerMenu> synchronizer) { this.synchronizer = synchronizer; }

    protected Slot m_38897_(Slot slot) {
        slots.add(slot);
        return slot;
    }

    protected void m_38884_(ContainerData values) { data.add(values); }

    public void m_38946_() { synchronizer.accept(this); }

    public void m_182423_() {
        remoteSlots.clear();
        remoteData.clear();
        synchronizer.accept(this);
    }

    public void m_142503_(ItemStack stack) { carried = stack; }

    // A plain pickup: take the slot's stack onto the cursor, or put the carried stack into an empty slot.
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        if (type != ClickType.PICKUP || slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (carried.m_41619_() && slot.m_6657_() && slot.mayPickup(player)) {
            carried = slot.m_7993_();
            slot.m_5852_(ItemStack.f_41583_);
        } else if (!carried.m_41619_() && !slot.m_6657_()) {
            slot.m_5852_(carried);
            carried = ItemStack.f_41583_;
        }
    }

    public boolean m_6366_(Player player, int id) { return false; }

    public abstract boolean m_6875_(Player player);

    public abstract ItemStack m_7648_(Player player, int index);
}
