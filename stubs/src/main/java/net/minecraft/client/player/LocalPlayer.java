// Stand-in for Minecraft 1.20.1: the client's own player; plain state.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.loading.MenuHost;

public class LocalPlayer extends Player {
    public final Input f_108618_ = new Input();

    public LocalPlayer(Level level, GameProfile profile) {
        super(level, profile);
    }

    // Closing on the client tells the server which menu closed.
    @Override
    public void m_6915_() {
        MenuHost.clientClosed(f_36096_.f_38840_);
        super.m_6915_();
    }
}
