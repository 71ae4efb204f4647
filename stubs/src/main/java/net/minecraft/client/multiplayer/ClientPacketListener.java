// Stand-in for Minecraft 1.20.1: the client's game connection; commands it sends are queued for the host to deliver.
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.CommandDispatcher;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.fml.loading.HostLog;

public class ClientPacketListener {
    private final Connection connection;
    /** The command tree the server sent; the host sets it on login. */
    public CommandDispatcher<?> commands = new CommandDispatcher<>();
    public final List<String> sentCommands = new ArrayList<>();

    public ClientPacketListener(Connection connection) {
        this.connection = connection;
    }

    public Connection m_104910_() { return connection; }

    public CommandDispatcher<?> m_105146_() { return commands; }

    public void m_246623_(String command) { sentCommands.add(command); }

    /** Ids of menus the client closed, for the host to close on the server. */
    public final List<Integer> closedMenus = new ArrayList<>();

    // The server opened a menu: build the client's copy from its type and show its registered screen.
    public void openScreen(MenuType<?> type, int id, Component title) {
        Minecraft mc = Minecraft.m_91087_();
        AbstractContainerMenu menu = type.create(id, mc.f_91074_.m_150109_());
        mc.f_91074_.f_36096_ = menu;
        mc.m_91152_(MenuScreens.create(menu, mc.f_91074_.m_150109_(), title));
    }

    // Copies the server menu's slots and data values into the client's open menu of the same id.
    public void syncMenu(AbstractContainerMenu from) {
        AbstractContainerMenu to = Minecraft.m_91087_().f_91074_.f_36096_;
        if (to.f_38840_ != from.f_38840_) return;
        for (int i = 0; i < Math.min(from.slots.size(), to.slots.size()); i++)
            to.slots.get(i).m_5852_(from.slots.get(i).m_7993_());
        List<Integer> values = new ArrayList<>();
        boolean changed = false;
        for (int d = 0; d < Math.min(from.data.size(), to.data.size()); d++) {
            for (int i = 0; i < from.data.get(d).m_6499_(); i++) {
                int value = from.data.get(d).m_6413_(i);
                changed |= to.data.get(d).m_6413_(i) != value;
                to.data.get(d).m_8050_(i, value);
                values.add(value);
            }
        }
        if (changed) HostLog.print("[menu data → " + Minecraft.m_91087_().f_91074_.m_6302_() + "] " + values);
    }

    // The server closed the menu: the client drops its screen without answering.
    public void closeScreen() {
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91074_.f_36096_ = mc.f_91074_.f_36095_;
        mc.m_91152_(null);
    }
}
