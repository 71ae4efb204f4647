// Stand-in for Minecraft 1.20.1: the queue of toasts to show; plain state.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.fml.loading.HostLog;

public class ToastComponent {
    public final List<Toast> toasts = new ArrayList<>();

    public void addToast(Toast toast) {
        toasts.add(toast);
        HostLog.print("[toast] " + toast);
    }
}
