// Stand-in for Minecraft 1.20.1: the client options the mod reads; plain state.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import org.lwjgl.glfw.GLFW;

public class Options {
    public boolean f_92062_;
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_SPACE, "key.categories.movement");
    public final KeyMapping f_92099_ = new KeyMapping("key.playerlist", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_TAB, "key.categories.multiplayer");
}
