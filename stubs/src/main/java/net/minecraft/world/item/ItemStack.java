// Stand-in for Minecraft 1.20.1: an item, a count and an NBT tag (custom name, lore, enchantments live in the tag); plain state.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private final Item item;
    private final int count;
    private CompoundTag tag;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /**
     * Only a null item or a count of zero or less makes the stack empty here, whereas vanilla also
     * counts a stack of air as empty.
     */
    public boolean m_41619_() { return item == null || count <= 0; }

    public Item m_41720_() { return item; }

    public int count() { return count; }

    public boolean m_41782_() { return tag != null; }

    public CompoundTag m_41783_() { return tag; }

    public void m_41751_(CompoundTag tag) { this.tag = tag; }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public CompoundTag m_41698_(String key) {
        if (m_41784_().get(key) instanceof CompoundTag child) return child;
        CompoundTag child = new CompoundTag();
        tag.m_128365_(key, child);
        return child;
    }

    public ItemStack m_41714_(Component name) {
        m_41698_("display").m_128359_("Name", Component.Serializer.m_130703_(name));
        return this;
    }

    public Component m_41786_() {
        if (tag != null && tag.get("display") instanceof CompoundTag display && display.get("Name") != null)
            return Component.Serializer.fromJson(display.get("Name").getAsString());
        return Component.m_237113_(m_41619_() ? "Air" : item.name());
    }

    // Tooltip lines: the name (italic when custom), then each lore line (purple italic unless styled); listeners may edit them.
    public List<Component> tooltipLines(Player player) {
        List<Component> lines = new ArrayList<>();
        CompoundTag display = tag != null && tag.get("display") instanceof CompoundTag d ? d : new CompoundTag();
        // Unlike vanilla, the name gets no rarity colour, and no enchantment or other lines follow
        // the lore.
        lines.add(Component.m_237119_().m_130938_(style -> display.get("Name") != null ? style.m_131155_(true) : style).m_7220_(m_41786_()));
        if (display.get("Lore") instanceof ListTag lore)
            for (Tag line : lore)
                lines.add(Component.m_237119_().m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC)
                        .m_7220_(Component.Serializer.fromJson(line.getAsString())));
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(player, lines));
        return lines;
    }

    public void m_41663_(Enchantment enchantment, int level) {
        ListTag list = m_41784_().get("Enchantments") instanceof ListTag existing ? existing : new ListTag();
        tag.m_128365_("Enchantments", list);
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", enchantment.id().toString());
        entry.m_128405_("lvl", level);
        list.add(entry);
    }

    // Enchanted stacks are drawn with the glint.
    public boolean m_41793_() { return tag != null && tag.get("Enchantments") instanceof ListTag list && !list.isEmpty(); }

    /**
     * This always builds a new stack, whereas vanilla returns the shared empty stack when copying
     * an empty one.
     */
    public ItemStack m_41777_() {
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = (CompoundTag) tag.copy();
        return copy;
    }

    @Override public String toString() { return m_41619_() ? "empty" : count + " " + item; }
}
