// Stand-in for Minecraft 1.20.1: the recipe toast kind; no content of its own.
package net.minecraft.client.gui.components.toasts;

public class RecipeToast implements Toast {
    @Override public String toString() { return "recipe"; }
}
