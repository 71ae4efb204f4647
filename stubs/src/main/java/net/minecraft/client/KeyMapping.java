// Stand-in for Minecraft 1.20.1: a key binding with its held state and queued presses; plain state.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;

public class KeyMapping {
    public final String name;
    public final int key;
    /** Presses not yet consumed; the launcher adds one per key press. */
    public int clickCount;
    private boolean down;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.key = key;
    }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean m_90857_() { return down; }

    public void m_7249_(boolean down) { this.down = down; }

    public Component m_90863_() {
        // GLFW key codes for printable keys are their upper-case characters.
        String label = key == 32 ? "Space" : key == 258 ? "Tab"
                : key > 32 && key < 97 ? String.valueOf((char) key) : "Key " + key;
        return Component.m_237113_(label);
    }
}
