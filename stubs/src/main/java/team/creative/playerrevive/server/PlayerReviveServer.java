// Stand-in for PlayerRevive: a plain bleeding record per player, revive and helper removal.
package team.creative.playerrevive.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.loading.HostLog;
import team.creative.playerrevive.api.IBleeding;

public class PlayerReviveServer {
    private static final Map<UUID, Bleeding> BLEEDING = new HashMap<>();

    public static class Bleeding implements IBleeding {
        public boolean bleeding;
        /** Revive progress; the revive is complete at 100. */
        public float progress;
        public final List<Player> helpers = new ArrayList<>();

        public boolean isBleeding() { return bleeding; }

        public boolean revived() { return progress >= 100; }

        public List<Player> revivingPlayers() { return helpers; }

        public void revive() {
            bleeding = false;
            progress = 0;
            helpers.clear();
        }
    }

    public static IBleeding getBleeding(Player player) {
        return BLEEDING.computeIfAbsent(player.m_20148_(), id -> new Bleeding());
    }

    // Starts bleeding; the flag is kept in the player's saved data too, where PlayerRevive saves it.
    public static void bleed(Player player) {
        ((Bleeding) getBleeding(player)).bleeding = true;
        player.getPersistentData().m_128405_("playerrevive:bleeding", 1);
        HostLog.print("[playerrevive] " + player.m_6302_() + " is bleeding");
    }

    // The printed data is what other code reacting to the revive sees during the call.
    public static void revive(Player player) {
        getBleeding(player).revive();
        player.getPersistentData().m_128473_("playerrevive:bleeding");
        HostLog.print("[playerrevive] " + player.m_6302_() + " revived, data " + player.getPersistentData());
    }

    public static void removePlayerAsHelper(Player player) {
        BLEEDING.values().forEach(bleeding -> bleeding.helpers.remove(player));
    }
}
