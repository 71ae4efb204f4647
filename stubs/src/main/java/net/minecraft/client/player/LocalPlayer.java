// Stand-in for Minecraft 1.20.1: the client's own player; plain state.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public final Input f_108618_ = new Input();

    public LocalPlayer(Level level, GameProfile profile) {
        super(level, profile);
    }

    // Closing the client's menu closes the server side's too, as the close packet does.
    @Override
    public void m_6915_() {
        super.m_6915_();
        if (net.minecraftforge.fml.loading.Launcher.clientPlayer != null) net.minecraftforge.fml.loading.Launcher.clientPlayer.m_9230_();
    }
}
