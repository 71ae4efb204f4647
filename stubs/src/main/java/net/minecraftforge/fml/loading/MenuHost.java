// Stand-in for the game's menu packets: a server menu's open, slot, data and close messages, printed and applied to the client's own menu and screen.
package net.minecraftforge.fml.loading;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;

public final class MenuHost {
    private static final Map<AbstractContainerMenu, String> TITLES = new WeakHashMap<>();
    private static final Set<AbstractContainerMenu> SHOWN = Collections.newSetFromMap(new WeakHashMap<>());

    private MenuHost() {}

    private static String to(ServerPlayer player) { return "[menu → " + player.m_6302_() + "] "; }

    private static boolean isClient(ServerPlayer player) { return player == Launcher.clientPlayer && Launcher.client.f_91074_ != null; }

    // The client's menu with this id, or null once it has another (or none).
    private static AbstractContainerMenu clientMenu(ServerPlayer player, int id) {
        if (!isClient(player)) return null;
        AbstractContainerMenu menu = Launcher.client.f_91074_.f_36096_;
        return menu.f_38840_ == id && menu != Launcher.client.f_91074_.f_36095_ ? menu : null;
    }

    /** The server opened a menu: the client builds its own from the type, opens the bound screen, then gets every slot. */
    public static void opened(ServerPlayer player, AbstractContainerMenu menu, Component title) {
        TITLES.put(menu, title.getString());
        menu.setSynchronizer(m -> sync(player, m));
        if (isClient(player) && menu.m_6772_() != null) {
            LocalPlayer local = Launcher.client.f_91074_;
            Screen screen = MenuScreens.create(menu.m_6772_().create(menu.f_38840_, local.m_150109_()), local.m_150109_(), title);
            if (screen instanceof AbstractContainerScreen<?> container) {
                local.f_36096_ = container.m_6262_();
                Launcher.client.m_91152_(screen);
            }
        }
        menu.m_182423_();
    }

    /** Sends the slots and data values that differ from what the viewer last got (all of them after a resend). */
    static void sync(ServerPlayer player, AbstractContainerMenu menu) {
        if (player.f_36096_ != menu) return;
        // Nothing sent yet (a menu without slots, such as the kit menu, still has data sent).
        boolean all = menu.remoteSlots.isEmpty() && menu.remoteData.isEmpty();
        int size = menu instanceof ChestMenu chest ? chest.m_39261_().m_6643_() : menu.slots.size();
        if (all) HostLog.print(to(player) + "\"" + TITLES.get(menu) + "\" " + size + " slots" + (SHOWN.add(menu) ? "" : " (resent)"));
        AbstractContainerMenu client = clientMenu(player, menu.f_38840_);
        for (int i = 0; i < menu.slots.size(); i++) {
            ItemStack stack = menu.slots.get(i).m_7993_();
            if (!all && same(menu.remoteSlots.get(i), stack)) continue;
            if (all) menu.remoteSlots.add(stack.m_41777_());
            else menu.remoteSlots.set(i, stack.m_41777_());
            if (!all || i < size && !blank(stack)) HostLog.print(to(player) + describe(i, stack));
            if (client != null && i < client.slots.size()) client.slots.get(i).m_5852_(stack.m_41777_());
        }
        int index = 0;
        for (ContainerData data : menu.data) {
            for (int j = 0; j < data.m_6499_(); j++, index++) {
                int value = data.m_6413_(j);
                if (index < menu.remoteData.size() && menu.remoteData.get(index) == value) continue;
                if (index < menu.remoteData.size()) menu.remoteData.set(index, value);
                else menu.remoteData.add(value);
                HostLog.print(to(player) + "data " + index + " = " + value);
                if (client != null) setData(client, index, value);
            }
        }
    }

    private static void setData(AbstractContainerMenu menu, int index, int value) {
        for (ContainerData data : menu.data) {
            if (index < data.m_6499_()) {
                data.m_8050_(index, value);
                return;
            }
            index -= data.m_6499_();
        }
    }

    /** The server closed the player's menu: its client drops the menu and the screen. */
    public static void closed(ServerPlayer player) {
        HostLog.print(to(player) + "closed");
        if (clientMenu(player, player.f_36096_.f_38840_) != null) {
            Launcher.client.f_91074_.f_36096_ = Launcher.client.f_91074_.f_36095_;
            if (Launcher.client.f_91080_ instanceof AbstractContainerScreen<?>) Launcher.client.m_91152_(null);
        }
    }

    /** The client closed menu `id` itself: the server closes its side without answering. */
    public static void clientClosed(int id) {
        ServerPlayer player = Launcher.clientPlayer;
        if (player == null || player.f_36096_ == player.f_36095_ || player.f_36096_.f_38840_ != id) return;
        HostLog.print("[menu ← " + player.m_6302_() + "] closed");
        player.m_9230_();
    }

    /** A slot click from the client's open menu reaches the server's menu with that id, which then sends its changes. */
    public static void click(int slot, int button, ClickType type) {
        LocalPlayer local = Launcher.client.f_91074_;
        if (local == null || local.f_36096_ == local.f_36095_) throw new IllegalStateException("No menu open on the client");
        ServerPlayer player = Launcher.clientPlayer;
        AbstractContainerMenu menu = player.f_36096_;
        if (menu.f_38840_ != local.f_36096_.f_38840_ || menu == player.f_36095_) return;
        menu.m_150399_(slot, button, type, player);
        if (player.f_36096_ == menu) menu.m_38946_();
    }

    private static boolean blank(ItemStack stack) { return stack.m_41619_() || stack.m_41786_().getString().isBlank(); }

    private static boolean same(ItemStack a, ItemStack b) {
        return a.toString().equals(b.toString()) && String.valueOf(a.m_41783_()).equals(String.valueOf(b.m_41783_()));
    }

    /** One slot: index, item, name and colour, lore lines (styled pieces marked), skull owner, glint. */
    static String describe(int slot, ItemStack stack) {
        if (stack.m_41619_()) return slot + " empty";
        if (blank(stack)) return slot + " filler";
        Component name = stack.m_41786_();
        StringBuilder out = new StringBuilder(slot + " " + stack.m_41720_().id().m_135815_() + " \"" + name.getString() + "\"");
        name.m_7451_((style, text) -> {
            if (style.getColor() != null) out.append(' ').append(style.getColor().getName());
            return Optional.of(true);
        }, Style.f_131099_);
        if (stack.count() > 1) out.append(" x").append(stack.count());
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.get("display") instanceof CompoundTag display && display.get("Lore") instanceof ListTag lore && !lore.isEmpty()) {
            List<String> lines = new ArrayList<>();
            for (Tag line : lore) lines.add(styled(Component.Serializer.fromJson(line.getAsString()), "gray"));
            out.append(" · ").append(String.join(" | ", lines));
        }
        if (tag != null && tag.get("SkullOwner") != null) out.append(" · head ").append(tag.get("SkullOwner").getAsString());
        if (stack.m_41793_()) out.append(" · glint");
        return out.toString();
    }

    /** Text with each piece's style marked as {colour bold italic}, except pieces in the plain colour with nothing else set. */
    public static String styled(Component component, String plain) {
        StringBuilder out = new StringBuilder();
        component.m_7451_((style, text) -> {
            out.append(text);
            List<String> marks = new ArrayList<>();
            if (style.getColor() != null) marks.add(style.getColor().getName());
            if (style.isBold()) marks.add("bold");
            if (style.isItalic()) marks.add("italic");
            if (!marks.isEmpty() && !marks.equals(List.of(String.valueOf(plain)))) out.append('{').append(String.join(" ", marks)).append('}');
            return Optional.empty();
        }, Style.f_131099_);
        return out.toString();
    }
}
