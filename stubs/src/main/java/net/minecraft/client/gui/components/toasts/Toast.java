// Stand-in for Minecraft 1.20.1: a pop-up notice shown in the corner.
package net.minecraft.client.gui.components.toasts;

public interface Toast {
}
