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
}
