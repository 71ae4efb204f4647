// Stand-in for Minecraft 1.20.1: the tutorial toast kind; no content of its own.
package net.minecraft.client.gui.components.toasts;

public class TutorialToast implements Toast {
    @Override public String toString() { return "tutorial"; }
}
