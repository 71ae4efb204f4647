/*
 * Checks the server-to-client UI bridge: the gambitui staff commands, player rows and kill feeds
 * sent per space on the gambitclient channel, chat scoping, kept game rules, the custom TAB screen
 * drawn on the client, and the wire format of the snapshot and TAB life packets. Tests script the
 * Host harness; net filters its log for one player's gambitclient messages of one kind, and arena
 * builds the two tag lines that put players into a space. The client's player is shared with other
 * test classes, so it is connected once before all tests and any open screen is closed before each
 * one. Tests that tag that player remove the tags in finally.
 */
package com.prilerio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.prilerio.client.bridge.GambitUiClientState;
import com.prilerio.client.bridge.PlayerUiRowPacket;
import com.prilerio.client.bridge.PlayerUiSnapshotPacket;
import com.prilerio.client.bridge.TabLifeBridge;
import com.prilerio.client.bridge.TabLifeState;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.fml.loading.Launcher;

class UiBridgeTest {
    /**
     * The two %s take the player's name and the space id; the fixed fields describe a playing TDM
     * state with zero scores and the sidebar on.
     */
    private static final String HUD = "console gambithud send %s {\"space\":\"%s\",\"phase\":\"playing\",\"heading\":\"TDM\","
            + "\"detail\":\"\",\"hint\":\"\",\"context\":\"\",\"red\":0,\"blue\":0,\"scoreLabel\":\"\",\"sidebar\":true}";

    /** The client's player, whichever test logged it in first (ours, before any of ours takes tags). */
    @BeforeAll
    static void connectClient() {
        me();
    }

    /** Another test's screen on the shared client would cover the HUD drawn here. */
    @BeforeEach
    void noScreen() {
        Host.run("close");
    }

    private static String me() {
        Host.run();
        // UiClient logs in only when no client player is connected; otherwise the existing
        // player's name is returned, so callers must not assume a name.
        if (Launcher.clientPlayer == null) Host.run("login UiClient");
        return Launcher.clientPlayer.m_36316_().getName();
    }

    private static List<String> net(List<String> out, String to, String what) {
        // Matching is by prefix, so "ui" also matches "ui PlayerUiSnapshotPacket" and "ui
        // KillFeedPacket" lines.
        return out.stream().filter(l -> l.startsWith("[net → " + to + "] gambitclient:" + what)).toList();
    }

    /** Puts players into a per-arena slot space. */
    private static String[] arena(String slot, String... names) {
        // Each player gets gambit_arena_active and gambit_arena_ plus the slot; slot e2 gives
        // gambit_arena_e2, which appears as the spaceId in the rows.
        List<String> lines = new ArrayList<>();
        for (String name : names) {
            lines.add("tag " + name + " add gambit_arena_active");
            lines.add("tag " + name + " add gambit_arena_" + slot);
        }
        return lines.toArray(String[]::new);
    }

    @Test
    void e1GambituiCommandsReply() {
        // UiVan is vanilla and not op, so it reports no channel and is refused the command.
        Host.run("login UiOp", "login UiVan vanilla", "op UiOp");
        Host.run(arena("uicmd", "UiOp"));
        List<String> out = Host.run("as UiOp /gambitui debug");
        // The first reply line ends with the protocol number and the active policies.
        assertTrue(out.get(0).endsWith("protocol 2 active; chat=local, tab=customSnapshot, metadata=scoped, killFeed=scoped, vanillaPlayerInfo=untouched"), out.toString());
        assertTrue(out.containsAll(List.of("[cmd UiOp] [Staff] UiOp gambitclient channel: true",
                "[cmd UiOp] [Staff] UiVan gambitclient channel: false")), out.toString());
        out = Host.run("as UiOp /gambitui spaces");
        assertTrue(out.containsAll(List.of("[cmd UiOp] [Staff] gambit_arena_uicmd players=[UiOp] rows=1 meta=Arena/In Match/0s",
                "[cmd UiOp] [Staff] UiOp dimension=minecraft:overworld space=gambit_arena_uicmd client=present visible=[UiOp]")), out.toString());
        // localchat on only reports that local chat is always on, and both status replies say
        // enforced.
        assertEquals(List.of("[cmd UiOp] [Staff] Local chat is always enabled.", "[cmd UiOp] [Staff] Local chat: enforced.",
                "[cmd UiOp] [Staff] Custom TAB snapshots: enforced · Vanilla player info: unchanged."),
                Host.run("as UiOp /gambitui localchat on", "as UiOp /gambitui localchat status", "as UiOp /gambitui tabfilter status"));
        out = Host.run("as UiOp /gambitui tabfilter on");
        // Turning the TAB filter on pushes exactly one fresh snapshot to the op.
        assertEquals(1, net(out, "UiOp", "ui PlayerUiSnapshotPacket").size(), out.toString());
        assertTrue(out.contains("[cmd UiOp] [Staff] Custom TAB snapshots are enabled; vanilla player info is unchanged."));

        // clear empties the table until the next refresh; meta player rows replace the player's own.
        assertTrue(net(Host.run("as UiOp /gambitui clear"), "UiOp", "ui").get(0).endsWith("rows=[]]"));
        // The row keeps the lowercase name, team_blue becomes Blue, and the six numbers fill
        // kills, deaths, damage, assists, revives and downs in that order, followed by kit sniper.
        out = Host.run("as UiOp /gambitui meta player uiop team_blue 1 2 3 4 5 6 sniper");
        assertTrue(net(out, "UiOp", "ui").get(0).endsWith("rows=[Row[name=uiop, team=Blue, kills=1, deaths=2, damage=3, assists=4, revives=5, downs=6, kit=sniper]]]"), out.toString());
        // Gambit-Arena-UiCmd is normalised to gambit_arena_uicmd, and underscores in Old_Town and
        // Team_TDM become spaces; 30 is the elapsed seconds and 1 the mode id.
        out = Host.run("as UiOp /gambitui meta space Gambit-Arena-UiCmd Old_Town Team_TDM 30 1");
        assertTrue(net(out, "UiOp", "ui").get(0).contains("spaceId=gambit_arena_uicmd, modeId=1, mapName=Old Town, modeName=Team TDM, elapsedSeconds=30"), out.toString());

        // A kill feed naming an unknown space is refused with a staff message.
        assertEquals(List.of("[cmd UiOp] [Staff] Unknown Gambit space: nowhere"), Host.run("as UiOp /gambitui kill space nowhere red a blue b x"));
        assertTrue(Host.run("as UiVan /gambitui debug").get(0).startsWith("[cmd UiVan] Unknown command"));
    }

    @Test
    void e2RowsAreRefreshedAndScopedPerSpace() {
        // gun_just_died makes UiE2b DEAD in the tab_life snapshot, and UiE2a's gambit_ui_kills
        // score of 4 shows as kills=4.
        Host.run("login UiE2a", "login UiE2b", "login UiE2c", "login UiE2v vanilla", "tag UiE2a add Red", "tag UiE2b add Blue",
                "tag UiE2b add gun_just_died", "score UiE2a gambit_ui_kills 4");
        Host.run(arena("e2", "UiE2a", "UiE2b"));
        // The login opened a 5-tick window of refreshes; then one every 20 ticks.
        List<String> out = Host.run("tick 5");
        // Five ticks give UiE2a exactly five refreshes.
        assertEquals(5, net(out, "UiE2a", "ui").size());
        // The vanilla client gets neither rows nor life states.
        assertTrue(net(out, "UiE2v", "ui").isEmpty() && net(out, "UiE2v", "tab_life").isEmpty());
        // The fifth refresh is in the e2 space and lists both arena players but not UiE2c.
        assertTrue(net(out, "UiE2a", "ui").get(4).matches(".*spaceId=gambit_arena_e2, .*rows=\\[Row\\[name=UiE2a, team=Red, kills=4.*Row\\[name=UiE2b, team=Blue.*\\]\\]\\]"));
        assertFalse(net(out, "UiE2a", "ui").get(4).contains("UiE2c"));
        // UiE2c is in no arena, so it is in the hub space and does not see arena players.
        assertTrue(net(out, "UiE2c", "ui").get(4).contains("spaceId=hub") && !net(out, "UiE2c", "ui").get(4).contains("UiE2a"));
        assertEquals("[net → UiE2a] gambitclient:tab_life Snapshot[space=gambit_arena_e2, players={UiE2a=ALIVE, UiE2b=DEAD}]",
                net(out, "UiE2a", "tab_life").get(4));
        // Nineteen quiet ticks followed by one refresh on the next tick confirm the 20-tick
        // period.
        assertTrue(net(Host.run("tick 19"), "UiE2a", "ui").isEmpty());
        assertEquals(1, net(Host.run("tick 1"), "UiE2a", "ui").size());

        // Kill feed: the space form goes to that space; the plain form to the killer's, else the victim's.
        out = Host.run("console gambitui kill space gambit_arena_e2 red UiE2a blue UiE2b ak", "console gambitui kill red Nobody blue UiE2c ak",
                "console gambitui kill red Nobody blue Ghost ak");
        assertEquals(List.of("[net → UiE2a] gambitclient:ui KillFeedPacket[killerTeam=Red, killer=UiE2a, victimTeam=Blue, victim=UiE2b, weapon=ak]",
                "[net → UiE2b] gambitclient:ui KillFeedPacket[killerTeam=Red, killer=UiE2a, victimTeam=Blue, victim=UiE2b, weapon=ak]"),
                out.stream().filter(l -> l.contains("victim=UiE2b")).toList());
        assertTrue(out.stream().filter(l -> l.contains("victim=UiE2c")).anyMatch(l -> l.startsWith("[net → UiE2c]")));
        assertTrue(out.stream().noneMatch(l -> l.contains("victim=UiE2c") && l.startsWith("[net → UiE2a]")));
        assertTrue(out.stream().noneMatch(l -> l.contains("victim=Ghost")));
    }

    @Test
    void e3ChatStaysInTheSendersSpace() {
        Host.run("login UiE3a", "login UiE3b", "login UiE3v vanilla");
        Host.run(arena("e3", "UiE3a", "UiE3b"));
        // Only the two e2 players receive the message, and nothing else is logged.
        List<String> out = Host.run("chat UiE3a gg all");
        assertEquals(List.of("[chat → UiE3a] <UiE3a> gg all", "[chat → UiE3b] <UiE3a> gg all"), out);
        // The vanilla hub player sees its own message, but the arena player does not.
        out = Host.run("chat UiE3v hello hub");
        assertTrue(out.contains("[chat → UiE3v] <UiE3v> hello hub"));
        assertTrue(out.stream().noneMatch(l -> l.startsWith("[chat → UiE3a]")));
    }

    @Test
    void e4GameRulesAreKept() {
        List<String> out = Host.run("console gamerule doImmediateRespawn false", "tick 1");
        // The false value is set back to true within one tick.
        assertEquals(List.of("[gamerule minecraft:overworld] doImmediateRespawn = false", "[gamerule minecraft:overworld] doImmediateRespawn = true"),
                out.stream().filter(l -> l.startsWith("[gamerule minecraft:overworld] doImmediateRespawn")).toList());
        Host.run("login UiE4", "console gamerule doFireTick true");
        // A new dimension's level starts at vanilla defaults; the 20-tick pass sets it as well.
        out = Host.run("dim UiE4 gambit:e4_world", "tick 25");
        assertTrue(out.containsAll(List.of("[gamerule minecraft:overworld] doFireTick = false", "[gamerule gambit:e4_world] doImmediateRespawn = true",
                "[gamerule gambit:e4_world] announceAdvancements = false", "[gamerule gambit:e4_world] disableRaids = true")), out.toString());
        // A further 25 ticks log no changes, because rules already at their values are not set
        // again.
        assertTrue(Host.run("tick 25").stream().noneMatch(l -> l.startsWith("[gamerule")));
    }

    @Test
    void e5TabShowsTeamsSpectatorsAndDeadRowsLast() {
        // The client's own player is the viewer, because the TAB screen is drawn on the client.
        String me = me();
        // The viewer and UiTabDead are Red and UiTabDead is also dead, UiTabBlue is Blue,
        // UiTabSpec has no team tag, and a vanilla sidebar objective is displayed so that its
        // hiding can be checked.
        Host.run("login UiTabDead", "login UiTabBlue", "login UiTabSpec", "gamemode " + me + " adventure", "tag " + me + " add Red", "tag UiTabDead add Red",
                "tag UiTabDead add gun_dead", "score UiTabDead gambit_ui_kills 9", "tag UiTabBlue add Blue",
                "score display sidebar tdm_kills");
        Host.run(arena("e5", me, "UiTabDead", "UiTabBlue", "UiTabSpec"));
        try {
            List<String> out = Host.run("tick 20", String.format(HUD, me, "gambit_arena_e5"), "key tab down", "render");
            // The first quoted string of each render line is the drawn text.
            List<String> texts = out.stream().filter(l -> l.startsWith("[render] text")).map(l -> l.split("\"")[1]).toList();
            assertFalse(texts.contains("vanilla player_list") || texts.contains("vanilla sidebar tdm_kills"), texts.toString());
            assertTrue(texts.containsAll(List.of("Gambit", "RED", "BLUE", "SPECTATORS", "UiTabBlue", "UiTabSpec")), texts.toString());
            // The dead Red player is listed after the living one.
            assertTrue(texts.indexOf(me) < texts.indexOf("UiTabDead"), texts.toString());
            // The dead row is drawn in #FF858991.
            assertTrue(out.stream().anyMatch(l -> l.startsWith("[render] text \"UiTabDead\"") && l.endsWith("#FF858991")));
            // A column with room for one slot shows only "+N more"; "Waiting for players..." is for an empty team.
            texts = Host.run("window 427 120", "render").stream().filter(l -> l.startsWith("[render] text")).map(l -> l.split("\"")[1]).toList();
            // Red has two players and its one slot holds "+2 more"; Blue has a player, so no
            // waiting text appears.
            assertTrue(texts.contains("+2 more") && !texts.contains("Waiting for players..."), texts.toString());

            // Released, the vanilla list is gone too; the sidebar stays hidden for the HUD's teams.
            texts = Host.run("key tab up", "render").stream().filter(l -> l.startsWith("[render] text")).map(l -> l.split("\"")[1]).toList();
            assertFalse(texts.contains("RED") || texts.contains("vanilla player_list") || texts.contains("vanilla sidebar tdm_kills"), texts.toString());
        } finally {
            // Restores the window size and removes the viewer's tags whatever the outcome, since
            // later tests reuse this player.
            Host.run("window 427 240", "key tab up", "tag " + me + " remove Red", "tag " + me + " remove gambit_arena_active", "tag " + me + " remove gambit_arena_e5");
        }
    }

    @Test
    void visibleSpacePrecedence() {
        Host.run("login UiVsSlot", "login UiVsDim", "login UiVsSpec", "login UiVsQueue", "login UiVsPrimary", "login UiVsWins", "login UiVsBare",
                "tag UiVsSlot add gambit_arena_combat", "tag UiVsSlot add gambit_arena_7", "dim UiVsSlot gambitarena:duel-2",
                "tag UiVsDim add gambit_arena_combat", "dim UiVsDim gambitarena:duel-2", "tag UiVsSpec add gambit_arena_spectator",
                "tag UiVsQueue add gambit_arena_queue", "tag UiVsQueue add gun_in_match", "tag UiVsPrimary add gambit_primary_queue",
                "tag UiVsWins add gambit_arena_active", "tag UiVsWins add gambit_arena_wins", "tag UiVsBare add gambit_arena_9");
        List<String> out = Host.run("console gambitui spaces");
        // A slot tag wins over the arena dimension; combat in an arena dimension without a slot
        // takes its id from the dimension path, duel-2 giving gambit_arena_duel_2; spectator and
        // wins map to arena; a queue player in a match stays in hub; the primary queue maps to
        // gambit; and a bare slot tag falls back to hub.
        for (String expected : List.of("UiVsSlot dimension=gambitarena:duel-2 space=gambit_arena_7", "UiVsDim dimension=gambitarena:duel-2 space=gambit_arena_duel_2",
                "UiVsSpec dimension=minecraft:overworld space=arena", "UiVsQueue dimension=minecraft:overworld space=hub",
                "UiVsPrimary dimension=minecraft:overworld space=gambit", "UiVsWins dimension=minecraft:overworld space=arena",
                "UiVsBare dimension=minecraft:overworld space=hub"))
            assertTrue(out.stream().anyMatch(l -> l.startsWith("[cmd Server] [Staff] " + expected + " ")), expected);
    }

    @Test
    void teamDetectionAndScoreFallbacks() {
        // UiTmRed has a Red tag and team score 2 and shows Red, so the tag wins; its
        // gambit_ui_kills of 5 beats life_kills 8, gun_deaths 3 gives deaths, and kit score 11
        // shows random.
        Host.run("login UiTmRed", "login UiTmScore", "login UiTmSpec", "login UiTmOther",
                "tag UiTmRed add Red", "score UiTmRed gambit_ui_team 2", "score UiTmRed gambit_ui_kills 5", "score UiTmRed life_kills 8",
                "score UiTmRed gun_deaths 3", "score UiTmRed gambit_ui_kit 11",
                "score UiTmScore gambit_ui_team 2", "score UiTmScore life_kills 8", "score UiTmScore life_dmg 40", "score UiTmScore gambit_ui_kit 12",
                "tag UiTmSpec add gambit_arena_spectator", "tag UiTmSpec add Blue", "score UiTmOther gambit_ui_team 3");
        Host.run(arena("tm", "UiTmRed", "UiTmScore", "UiTmOther"));
        // UiTmScore has no tag and takes Blue from team score 2, kills from life_kills and damage
        // from life_dmg, and kit 12 shows none. Team score 3 gives Lobby.
        String rows = net(Host.run("console gambitui spaces"), "UiTmRed", "ui").get(0);
        assertTrue(rows.contains("Row[name=UiTmRed, team=Red, kills=5, deaths=3, damage=0, assists=0, revives=0, downs=0, kit=random]"), rows);
        assertTrue(rows.contains("Row[name=UiTmScore, team=Blue, kills=8, deaths=0, damage=40, assists=0, revives=0, downs=0, kit=none]"), rows);
        assertTrue(rows.contains("Row[name=UiTmOther, team=Lobby"), rows);
        // The spectator with a Blue tag still shows Lobby in its own rows.
        assertTrue(net(Host.run("console gambitui spaces"), "UiTmSpec", "ui").get(0).contains("Row[name=UiTmSpec, team=Lobby"));
    }

    @Test
    void metaAliasesAndUnknownSpaces() {
        Host.run("login UiMeta", "login UiMetaHub");
        Host.run(arena("uimeta", "UiMeta"));
        // Dust and Elimination have no underscores and pass through unchanged, with mode id 0.
        List<String> out = Host.run("console gambitui meta space Gambit-Arena-UiMeta Dust Elimination 5 0");
        assertTrue(net(out, "UiMeta", "ui").get(0).contains("spaceId=gambit_arena_uimeta, modeId=0, mapName=Dust, modeName=Elimination, elapsedSeconds=5"));
        // The hub player keeps its default Lobby map.
        assertTrue(net(out, "UiMetaHub", "ui").get(0).contains("spaceId=hub, modeId=0, mapName=Lobby"));
        // Primary names the gambit space, and spaces then shows the new meta for it.
        Host.run("console gambitui meta space Primary Old_Town Team_TDM 30 1");
        assertTrue(Host.run("console gambitui spaces").stream().anyMatch(l -> l.startsWith("[cmd Server] [Staff] gambit players=")
                && l.endsWith("meta=Old Town/Team TDM/30s")));
        // A dimension id used as the space sends the feed to the hub player there, not to the
        // arena player in the same dimension.
        out = Host.run("console gambitui kill space minecraft:overworld red A blue B ak");
        assertEquals(1, net(out, "UiMetaHub", "ui KillFeedPacket").size());
        assertTrue(net(out, "UiMeta", "ui").isEmpty());
        assertEquals(List.of("[cmd Server] [Staff] Unknown Gambit space: bogus"), Host.run("console gambitui meta space bogus a b 1 1"));
    }

    @Test
    void assertScopedReportsClientsWithoutTheBridge() {
        Host.run("login UiScoped", "login UiScopedVan vanilla");
        List<String> out = Host.run("console gambitui assertscoped");
        // Only the vanilla client is reported.
        assertTrue(out.contains("[cmd Server] [Staff] UiScopedVan is missing the Gambit Client bridge channel."), out.toString());
        assertTrue(out.stream().noneMatch(l -> l.startsWith("[cmd Server] [Staff] UiScoped ")), out.toString());
    }

    @Test
    void snapshotRoundTripAndTabLifeBounds() {
        var rows = List.of(new PlayerUiRowPacket.Row("Ann", "Red", 1, 2, 300, 4, 5, 6, "sniper"), new PlayerUiRowPacket.Row("Bo", "Blue", 0, 0, 0, 0, 0, 0, "none"));
        var packet = new PlayerUiSnapshotPacket("gambit_arena_3", 1, "Old Town", "TDM", 125, rows);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        PlayerUiSnapshotPacket.encode(packet, buf);
        // Encoding then decoding must give an equal packet, rows included.
        assertEquals(packet, PlayerUiSnapshotPacket.decode(buf));

        buf = new FriendlyByteBuf(Unpooled.buffer());
        TabLifeBridge.Snapshot.encode(new TabLifeBridge.Snapshot("gambit", Map.of("SixteenCharsName", TabLifeState.Life.DEAD)), buf);
        assertEquals(Map.of("SixteenCharsName", TabLifeState.Life.DEAD), TabLifeBridge.Snapshot.decode(buf).players());
        // A 16-character name round-trips, while a 17-character name is refused on encode.
        assertThrows(RuntimeException.class, () -> TabLifeBridge.Snapshot.encode(
                new TabLifeBridge.Snapshot("gambit", Map.of("SeventeenCharName", TabLifeState.Life.ALIVE)), new FriendlyByteBuf(Unpooled.buffer())));
        FriendlyByteBuf big = new FriendlyByteBuf(Unpooled.buffer()).m_130070_("gambit").m_130130_(1025);
        // A buffer that claims 1025 entries fails with the count message.
        assertEquals("Invalid TAB life count", assertThrows(IllegalArgumentException.class, () -> TabLifeBridge.Snapshot.decode(big)).getMessage());
    }

    @Test
    void tabLayoutBranches() {
        String me = me();
        List<String> lines = new ArrayList<>();
        List<String> crowd = new ArrayList<>(List.of(me));
        // Sixteen extra players, UiCrowd10 to UiCrowd25, plus the viewer make 17 in one arena.
        for (int i = 10; i < 26; i++) {
            lines.add("login UiCrowd" + i);
            crowd.add("UiCrowd" + i);
        }
        Host.run(lines.toArray(String[]::new));
        Host.run(arena("crowd", crowd.toArray(String[]::new)));
        try {
            // No team rows: one alphabetical lobby list of 17, 14 shown and "+3 more".
            List<String> out = Host.run("tick 1", String.format(HUD, me, "gambit_arena_crowd"), "key tab down", "render");
            // The overflow line is drawn at 137,208 in #FFCCCCCC.
            assertTrue(out.contains("[render] text \"+3 more\" 137,208 #FFCCCCCC"));
            assertFalse(out.stream().anyMatch(l -> l.contains("\"RED\"")));
            // All Red: the team table, the red column overflowing the same way.
            for (String name : crowd) Host.run("tag " + name + " add Red");
            out = Host.run("tick 1", String.format(HUD, me, "gambit_arena_crowd"), "render");
            assertTrue(out.stream().anyMatch(l -> l.startsWith("[render] text \"RED\"")));
            assertTrue(out.stream().anyMatch(l -> l.startsWith("[render] text \"+3 more\"")));
            assertTrue(out.stream().anyMatch(l -> l.startsWith("[render] text \"Waiting for players...\"")));

            // A dimension change clears the client's rows (the bridge stays confirmed) and reopens the server's window.
            out = Host.run("dim " + me + " gambit:crowd_elsewhere", "render");
            assertFalse(GambitUiClientState.hasSnapshot());
            assertTrue(GambitUiClientState.isBridgeConfirmed());
            // With no rows, the HUD shows the syncing message.
            assertTrue(Host.run(String.format(HUD, me, "gambit_arena_crowd"), "render").contains("[render] text \"Syncing match data...\" 150,35 #FFCCCCCC"));
            // Six ticks after the change give five refreshes, one per tick during the reopened
            // window.
            assertEquals(5, net(Host.run("tick 6"), me, "ui").size());
        } finally {
            // Moves the player back to the overworld and removes its tags, so later tests see the
            // client untagged.
            Host.run("key tab up", "dim " + me + " minecraft:overworld");
            for (String tag : List.of("Red", "gambit_arena_active", "gambit_arena_crowd")) Host.run("tag " + me + " remove " + tag);
        }
    }
}
