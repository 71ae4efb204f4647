// Stand-in for PlayerRevive: a player's bleeding state as the mod reads it by reflection.
package team.creative.playerrevive.api;

import java.util.List;
import net.minecraft.world.entity.player.Player;

public interface IBleeding {
    boolean isBleeding();

    boolean revived();

    List<Player> revivingPlayers();

    void revive();
}
