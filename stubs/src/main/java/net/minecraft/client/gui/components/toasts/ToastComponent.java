// Stand-in for Minecraft 1.20.1: the toast queue; each toast added is printed, not shown.
package net.minecraft.client.gui.components.toasts;

import net.minecraftforge.fml.loading.HostLog;

public class ToastComponent {
    public void addToast(Toast toast) {
        HostLog.print("[toast] " + toast);
    }
}
