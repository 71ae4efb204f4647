// Stand-in for Minecraft 1.20.1: the advancement toast kind; no content of its own.
package net.minecraft.client.gui.components.toasts;

public class AdvancementToast implements Toast {
    @Override public String toString() { return "advancement"; }
}
