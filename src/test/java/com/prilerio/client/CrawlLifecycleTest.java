/*
 * Drives a host through console-style command lines with Host.run and checks the lines it prints
 * back, covering crawl toggling and its client feedback, the downed state sent to clients, a speed
 * modifier dropped each tick, health on login and respawn, the tag reset on logout by server role,
 * and explosions by source. The client player is whoever logged in first, and client() puts that
 * player back in a known place and state before each crawl test. Server answers to toggles are
 * read by slicing HostLog.LINES around a direct call to GambitCrawlSystem.toggle.
 */
package com.prilerio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.prilerio.client.crawl.GambitCrawlClientState;
import com.prilerio.client.crawl.GambitCrawlSystem;
import com.prilerio.client.crawl.GambitDownedClientState;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Pose;
import net.minecraftforge.fml.loading.HostLog;
import net.minecraftforge.fml.loading.Launcher;

class CrawlLifecycleTest {
    /**
     * Prefix of a printed crawl status packet; tests put "[net → name] " in front of it so that
     * only status packets sent to one player match.
     */
    private static final String STATUS = "gambitclient:crawl GambitCrawlStatusPacket[";

    /**
     * Matches anywhere in a line, so the exactly-once checks below count whole packets, not
     * prefixes.
     */
    private static long count(List<String> out, String part) {
        return out.stream().filter(l -> l.contains(part)).count();
    }

    /**
     * Returns the whole output as text when no line matches, so the startsWith or contains
     * assertion fails and its message shows what was printed.
     */
    private static String line(List<String> out, String prefix) {
        return out.stream().filter(l -> l.startsWith(prefix)).findFirst().orElse(out.toString());
    }

    /** The client, whoever logged in first, standing alone at x 300 in the overworld with crawling allowed. */
    private static String client() {
        // Logs a player in only if none has logged in yet; otherwise the first modded player is
        // reused.
        if (Launcher.clientPlayer == null) Host.run("login G1Crawler");
        String c = Launcher.clientPlayer.m_36316_().getName();
        // The 61 ticks outlast the 60-tick cooldown read back later, so a crawl exit left over
        // from an earlier test does not carry into this one.
        Host.run("close", "dim " + c + " minecraft:overworld", "tp " + c + " 300 64 300", "gamemode " + c + " survival",
                "tag " + c + " remove gun_dead", "tag " + c + " remove gun_in_lobby", "tag " + c + " add gambit_crawl_allowed", "tick 61");
        return c;
    }

    @Test
    void g1CrawlByKeyAndJumpWithFeedback() {
        String c = client();
        // Refused while in creative: the press is dropped on the client.
        List<String> out = Host.run("gamemode " + c + " creative", "tick", "key C", "tick 2");
        // With no sound and no crawl state, a refused press has no effect the test can see.
        assertFalse(GambitCrawlClientState.crawling());
        assertEquals(0, count(out, "[sound "), out.toString());

        out = Host.run("gamemode " + c + " survival", "tick", "key C", "tick 2", "render");
        assertTrue(out.contains("[sound " + c + "] minecraft:f_12642_ volume 0.45 pitch 0.75"), out.toString());
        // Both the client's forced pose and the server player's pose must show SWIMMING.
        assertEquals(Pose.SWIMMING, Launcher.client.f_91074_.getForcedPose());
        assertEquals(Pose.SWIMMING, Launcher.clientPlayer.m_20089_());
        assertTrue(out.contains("[render] text \"Space to stand\" 171,156 #FFDDDDDD"), out.toString());

        // A ceiling keeps the player down; the toggle is answered as blocked.
        out = Host.run("block 300 65 300 minecraft:stone", "key C", "tick 2", "render");
        // Still crawling after the toggle because the stone at y 65 is directly above the player
        // at y 64.
        assertTrue(GambitCrawlClientState.crawling());
        assertTrue(out.contains("[sound " + c + "] minecraft:f_12209_ volume 0.75 pitch 0.65"), out.toString());
        assertTrue(out.contains("[render] text \"Cannot stand here\" 162,156 #FFFF6B6B"), out.toString());

        // Jump stands up instead of jumping, and the voluntary exit shows the cooldown on the XP bar.
        Host.run("block 300 65 300 minecraft:air", "tick 35");
        out = Host.run("key jump", "tick 2", "render");
        // No jump line means the jump key was used to stand up and no jump happened.
        assertEquals(0, count(out, "[jump "), out.toString());
        assertTrue(out.contains("[sound " + c + "] minecraft:f_12639_ volume 0.45 pitch 1.25"), out.toString());
        assertNull(Launcher.client.f_91074_.getForcedPose());
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[render] text \"vanilla experience_bar 0.03\"")), out.toString());
        assertTrue(out.contains("[render] text \"Crawl ready in 3s\" 162,156 #FFDDDDDD"), out.toString());

        // Status goes out on login, dimension change, death and respawn.
        String s = "[net → G1Status] " + STATUS;
        // Each event must send exactly one status packet, not zero and not a duplicate.
        assertEquals(1, count(Host.run("login G1Status"), s));
        assertEquals(1, count(Host.run("dim G1Status minecraft:the_nether"), s));
        assertEquals(1, count(Host.run("die G1Status"), s));
        assertEquals(1, count(Host.run("respawn G1Status"), s));
    }

    @Test
    void g2BleedingPlayerShownDownedToTheClient() {
        String c = client();
        // G2Down is put in the client's dimension so the client receives packets about it.
        String dimension = Launcher.clientPlayer.m_9236_().m_46472_().toString();
        Host.run("login G2Down", "dim G2Down " + dimension, "tag G2Down add Blue", "pose G2Down SWIMMING");
        var id = Launcher.player("G2Down").m_20148_();
        List<String> out = Host.run("data G2Down playerrevive:bleeding true", "tick 4", "render");
        // The tag Blue added above is expected to give teamMask=2 in this packet.
        assertTrue(out.contains("[net → " + c + "] gambitclient:crawl GambitDownedStatePacket[playerId=" + id
                + ", downed=true, teamMask=2]"), out.toString());
        assertTrue(GambitDownedClientState.isDowned(id));
        // Downed players keep their height; a crawling one is drawn lower.
        assertTrue(out.contains("[render] player G2Down pose SWIMMING shifted 0.00"), out.toString());
        out = Host.run("data G2Down playerrevive:bleeding false", "tick 4", "render");
        assertFalse(GambitDownedClientState.isDowned(id));
        assertTrue(out.contains("[render] player G2Down pose SWIMMING shifted -0.16"), out.toString());
    }

    @Test
    void g3SpeedLockRemovedEachTick() {
        // Two speed modifiers are added with different ids, one at -0.1 and one at 0.05.
        Host.run("login G3Slow vanilla", "modifier G3Slow speed a57d978d-2c96-4a0a-b4b1-0a68715a93ae -0.1",
                "modifier G3Slow speed 0c0ffee0-0000-4000-8000-000000000000 0.05");
        String after = line(Host.run("tick", "player G3Slow"), "[player");
        // The value is read after a single tick, so the removal must happen within that tick.
        assertTrue(after.contains(" speed 0.15 "), after);
    }

    @Test
    void g4HealthIs80OnLoginAndRespawn() {
        assertTrue(line(Host.run("login G4Tough vanilla", "player G4Tough"), "[player").startsWith("[player G4Tough] health 80.0/80.0"));
        ServerPlayer before = Launcher.player("G4Tough");
        String after = line(Host.run("die G4Tough", "respawn G4Tough", "player G4Tough"), "[player");
        // Respawn must replace the player object, which is compared by reference, and the new one
        // still reads 80 of 80.
        assertTrue(Launcher.player("G4Tough") != before);
        assertTrue(after.startsWith("[player G4Tough] health 80.0/80.0"), after);
    }

    @Test
    void g5DepartureResetFollowsTheConfiguredRole() throws Exception {
        // The path is relative to the working directory; the old contents are restored in finally,
        // or the file is deleted if it did not exist before.
        Path config = Path.of("kubejs/data/gambit_server_config.json");
        String saved = Files.exists(config) ? Files.readString(config) : null;
        Files.createDirectories(config.getParent());
        try {
            Files.writeString(config, "{\"server_role\": \"hub\"}");
            Host.run("login G5Hub vanilla", "tag G5Hub add Red", "tag G5Hub add gun_alive", "tag G5Hub add keep", "gamemode G5Hub survival");
            ServerPlayer player = Launcher.player("G5Hub");
            Host.run("logout G5Hub");
            // Under the hub role, logging out strips Red, gun_alive and keep's neighbours, leaving
            // only keep on the same player object.
            assertEquals(List.of("keep"), List.copyOf(player.m_19880_()));
            Host.run("login G5Hub vanilla", "tag G5Hub add sumo");
            String after = line(Host.run("logout G5Hub", "login G5Hub vanilla", "player G5Hub"), "[player");
            // After a logout with sumo, the rejoining player is put in adventure mode at 0.5 101.0
            // 0.5 and the tag is gone.
            assertTrue(after.endsWith("adventure at 0.5 101.0 0.5 tags [keep]"), after);

            // Another role leaves players as they were.
            Files.writeString(config, "{\"server_role\": \"lobby\"}");
            // Under the lobby role, Red survives the logout and login.
            Host.run("tag G5Hub add Red", "logout G5Hub");
            after = line(Host.run("login G5Hub vanilla", "player G5Hub"), "[player");
            assertTrue(after.endsWith("tags [Red, keep]"), after);
        } finally {
            if (saved == null) Files.delete(config);
            else Files.writeString(config, saved);
        }
    }

    @Test
    void g6TaczExplosionKeepsBlocksAndArmourStands() {
        Host.run("login G6Near vanilla", "tp G6Near 400 64 401", "summon minecraft:armor_stand 401 64 400",
                "summon minecraft:item 400 64 399", "block 400 63 400 minecraft:stone");
        List<String> out = Host.run("explode 400 64 400 tacz:bullet");
        // A tacz:bullet explosion reaches the same one block and three entities, but breaks
        // nothing and hurts only G6Near, from 80 to 74 health.
        assertEquals(List.of("[explosion] at 400 64 400 by tacz:bullet: 1 blocks, 3 entities in reach",
                "[explosion] hurt G6Near to 74.0 health"), out);
        out = Host.run("explode 400 64 400 minecraft:tnt");
        // TNT breaks the stone and damages every entity in reach: the player drops from 74 to 68,
        // the armour stand is hurt and the item is destroyed.
        assertEquals(List.of("[explosion] at 400 64 400 by minecraft:tnt: 1 blocks, 3 entities in reach",
                "[explosion] broke minecraft:stone at 400 63 400", "[explosion] hurt G6Near to 68.0 health",
                "[explosion] hurt minecraft:armor_stand to 14.0 health", "[explosion] destroyed minecraft:item"), out);
    }

    @Test
    void crawlToggleBranchesAndAllowedSync() {
        // Status to a player with no client is printed, so the server's answers can be read directly.
        Host.run("login GRBranch vanilla", "tp GRBranch 500 64 500", "gamemode GRBranch survival");
        ServerPlayer p = Launcher.player("GRBranch");
        String s = "[net → GRBranch] " + STATUS;
        // Without gambit_crawl_allowed the toggle changes nothing and answers available=false.
        assertEquals(List.of(s + "crawling=false, pending=false, available=false, cooldownTicks=0, delayTicks=0, blocked=false]"),
                toggle(p));
        // The allowed flag is sent once when it changes.
        assertEquals(1, count(Host.run("tag GRBranch add gambit_crawl_allowed", "tick"), "available=true"));
        // A second tick with no change in permission sends no status.
        assertEquals(0, count(Host.run("tick"), s));

        assertTrue(toggle(p).get(0).startsWith(s + "crawling=true, pending=false, available=true, cooldownTicks=0"));
        Host.run("block 500 65 500 minecraft:stone");
        assertTrue(toggle(p).get(0).endsWith("crawling=true, pending=false, available=true, cooldownTicks=0, delayTicks=0, blocked=true]"));
        // While crawling, a jump gives 0.00 upward velocity.
        assertTrue(Host.run("jump GRBranch").contains("[jump GRBranch] upward velocity 0.00"));
        // Losing permission under the ceiling still keeps the player down.
        List<String> out = Host.run("tag GRBranch remove gambit_crawl_allowed", "tick");
        // Only this player's status lines are kept; the last one is the state at the end of the
        // tick.
        out.removeIf(l -> !l.startsWith(s));
        assertTrue(out.get(out.size() - 1).endsWith("crawling=true, pending=false, available=false, cooldownTicks=0, delayTicks=0, blocked=true]"), out.toString());
        // Permission and headroom are restored so that the next toggle can stand the player up.
        Host.run("tag GRBranch add gambit_crawl_allowed", "block 500 65 500 minecraft:air", "tick");

        // Standing up by choice starts a 60-tick cooldown.
        assertTrue(toggle(p).get(0).endsWith("crawling=false, pending=false, available=true, cooldownTicks=60, delayTicks=0, blocked=false]"));
        assertEquals(Pose.STANDING, p.m_20089_());
        // Re-entry waits for the cooldown.
        Host.run("tick 30");
        // After 30 of the 60 ticks, 60 - 30 = 30 ticks remain and the toggle is refused.
        assertTrue(toggle(p).get(0).contains("crawling=false, pending=false, available=true, cooldownTicks=30,"));
        Host.run("tick 30");
        // After another 30 ticks the cooldown reaches zero and the toggle enters the crawl.
        assertTrue(toggle(p).get(0).contains("crawling=true"));
    }

    // The server's handling of one toggle request, as the packet handler calls it.
    private static List<String> toggle(ServerPlayer player) {
        // The log size before the call marks where this toggle's lines begin; the slice is copied
        // because the log keeps growing.
        int from = HostLog.LINES.size();
        GambitCrawlSystem.toggle(player);
        return List.copyOf(HostLog.LINES.subList(from, HostLog.LINES.size()));
    }
}
