// Stand-in for Minecraft 1.20.1: the client's copy of another player, holding only what the server syncs to clients.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class RemotePlayer extends Player {
    public RemotePlayer(Level level, GameProfile profile) {
        super(level, profile);
    }

    // Copies the synced parts of the server's player: pose, position, rotation and equipment.
    public static RemotePlayer of(Level level, Player player) {
        RemotePlayer copy = new RemotePlayer(level, player.m_36316_());
        copy.m_20124_(player.m_20089_());
        copy.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        copy.f_20883_ = player.f_20883_;
        copy.m_146922_(player.m_146908_());
        for (EquipmentSlot slot : EquipmentSlot.values()) copy.m_8061_(slot, player.m_6844_(slot).m_41777_());
        return copy;
    }
}
