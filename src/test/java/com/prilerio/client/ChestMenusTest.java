package com.prilerio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.loading.Launcher;

/** Jobs C1–C8 and their rules, driven as the client's player (whichever modded player logged in first). */
class ChestMenusTest {
    private static final String TOKEN = "0123456789abcdef0123456789abcdef";
    private static String me;

    @BeforeEach
    void client() {
        if (Launcher.clientPlayer == null) Host.run("login MenuClient");
        me = Launcher.clientPlayer.m_36316_().getName();
        // Other tests may leave a screen open or tags that close the profile view.
        Host.run("op " + me, "close", "tag " + me + " remove gun_in_match", "tag " + me + " remove gun_dead",
                "tag " + me + " remove gambit_arena_active", "tag " + me + " remove gambit_arena_combat");
    }

    /** Runs console lines; the client's own menu prefix is dropped so lines read as the menu. */
    private static List<String> run(String... lines) {
        // Screen lines are the client's side of the same effects; the menu lines say it here.
        return Host.run(lines).stream().filter(l -> !l.startsWith("[screen]"))
                .map(l -> l.replace("[menu → " + me + "] ", "")).toList();
    }

    /** The lines from the given menu header on. */
    private static List<String> opened(List<String> out, String header) {
        assertTrue(out.contains(header), out.toString());
        return out.subList(out.indexOf(header), out.size());
    }

    private static String b64(String json) {
        return Base64.getUrlEncoder().encodeToString(json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    private static String unknown(String command) { return "[cmd " + me + "] Unknown command: " + command; }

    private static String profile(String title, String items) {
        return "/gambitprofileview " + b64("{'title':'" + title + "','token':'" + TOKEN + "','items':[" + items + "]}");
    }

    // C1
    @Test
    void networkMenuShowsServersAndRunsButtons() {
        String servers = b64("{'servers':[{'id':'gambit-1','online':true,'players':1,'state':'in_game','map':'Dust'},"
                + "{'id':'gambit-2','online':false}]}");
        List<String> out = opened(run("/gambitmenu network v1:" + servers), "\"Play Gambit\" 27 slots");
        assertEquals(List.of("\"Play Gambit\" 27 slots",
                "11 golden_sword \"Arena\" gold · 1v1 and 3v3 quick queues | Watch live arena matches |  | Click to browse!",
                "12 barrier \"Gambit 2\" red · Currently unavailable | Try again in a moment.",
                "15 diamond_sword \"Gambit 1\" red · 1 player online | In Game | Dust |  | Click to connect!",
                "18 player_head \"Arena Party\" gold · Invite Hub players and queue | together. |  | Click to manage!",
                "22 barrier \"Close\" gray",
                "26 player_head \"" + me + "\" white · Click to view your profile and match history! · head " + me), out);
        // The offline server has no action; a join runs as the player and closes the menu; Close closes.
        assertEquals(List.of(), run("slot 12"));
        assertEquals(List.of(unknown("gambithubnav join gambit-1"), "closed"), run("slot 15"));
        run("/gambitmenu network gambit-1");
        assertEquals(List.of("closed"), run("slot 22"));
        assertTrue(Launcher.client.f_91080_ == null);
    }

    // C2
    @Test
    void activityAndMatchSnapshotsAreStoredByOps() {
        run("login MenuPlain");
        assertEquals(List.of(unknown("gambitmenu activity 1 1 1 1").replace(me, "MenuPlain")),
                run("as MenuPlain /gambitmenu activity 1 1 1 1"));
        String matches = b64("{'available':true,'matches':[{'lobbyId':'duel_1','startedAt':'5'}]}");
        // A payload that fails to decode leaves the stored one in place.
        List<String> out = run("/gambitmenu activity 2 1 6 0", "/gambitmenu arena-matches " + matches,
                "/gambitmenu arena-matches !!", "/gambitmenu arena-home");
        assertTrue(out.contains("11 shield \"Quick Queue: 1v1\" gold · 2 playing · 1 queued | Click to queue!"), out.toString());
        assertTrue(out.contains("13 ender_eye \"Watch Arena\" aqua · 1 live match | Click to browse!"), out.toString());
        assertTrue(out.contains("15 iron_ingot \"Quick Queue: 3v3\" green · 6 playing · 0 queued | Click to queue!"), out.toString());
    }

    // C3
    @Test
    void arenaHomeRefreshesEveryTwentyTicks() {
        run("/gambitmenu activity -1 0 0 0", "/gambitmenu arena-home", "/gambitmenu activity 3 0 1 2");
        List<String> out = run("tick 20");
        assertTrue(out.contains("11 shield \"Arena Quick Queue: 1v1\" gold · Click to queue! | 3 playing · 0 queued"), out.toString());
        assertTrue(out.contains("15 iron_ingot \"Arena Quick Queue: 3v3\" green · Click to queue! | 1 playing · 2 queued"), out.toString());
        // Back is a navigation action: the menu stays open when it fails.
        assertEquals(List.of(unknown("gambithubnav menu")), run("slot 22"));
        assertTrue(run("slot 13").contains("\"Watch Arena\" 54 slots"));
    }

    // C4
    @Test
    void watchListsLiveMatchesAndSpectates() {
        String matches = b64("{'available':true,'matches':[{'lobbyId':'duel_1','startedAt':'1000','format':'1v1',"
                + "'mapName':'Dust','elapsedSeconds':125,'players':['Ann','Bo']}]}");
        List<String> out = opened(run("/gambitmenu arena-matches " + matches, "/gambitmenu watch"), "\"Watch Arena\" 54 slots");
        assertEquals(List.of("\"Watch Arena\" 54 slots",
                "4 ender_eye \"Watch Arena\" aqua · 1 live match | Click to browse!",
                "10 ender_eye \"1v1 - duel_1\" green · Players: Ann, Bo | Map: Dust | Running: 2:05 |  | Click to spectate!",
                "49 arrow \"Back\" gray"), out);
        assertEquals(List.of(unknown("arena watch-lobby duel_1 1000"), "closed"), run("slot 10"));
    }

    // C5
    @Test
    void arenaLobbyMenuShowsDetails() {
        String lobby = b64("{'lobbyId':'duel_7','format':'1v1','elapsedSeconds':-4,'players':['Ann','B-o!','','Cy']}");
        List<String> out = opened(run("/gambitmenu arena  " + lobby + " "), "\"1v1 duel_7 - LIVE\" 27 slots");
        // Names are cleaned; an empty one keeps its head slot (11) as filler.
        assertEquals(List.of("\"1v1 duel_7 - LIVE\" 27 slots",
                "4 paper \"Selecting map\" aqua · 1v1 arena | Lobby duel_7",
                "9 player_head \"Ann\" white · Match player · head Ann",
                "10 player_head \"Bo\" white · Match player · head Bo",
                "13 clock \"0:00\" gold · Current match time",
                "15 player_head \"Cy\" white · Match player · head Cy",
                "22 ender_eye \"Spectate Match\" green · Transfer to the arena server | and watch this lobby. |  | Click to spectate!",
                "26 barrier \"Close\" gray"), out);
        assertEquals(List.of(unknown("arena spectate-lobby duel_7"), "closed"), run("slot 22"));
    }

    // C6
    @Test
    void partyMenuAndInviteBrowser() {
        String party = b64("{'leaderName':'ann','isLeader':true,'canInvite':true,'candidateCount':3,'members':['Ann','Bob']}");
        List<String> out = run("/gambitmenu party " + party);
        assertTrue(out.containsAll(List.of("\"Arena Party - Hub\" 54 slots",
                "10 writable_book \"Invite a Player\" green · 3 available on the Hub | Opens a separate player browser. |  | Click to browse!",
                "12 player_head \"Ann\" white · Party Leader · head Ann", "14 player_head \"Bob\" white · Arena Party Member · head Bob",
                "16 clock \"Not queued\" gray · Arena party status", "49 red_dye \"Disband Arena Party\" red · Cancels the party's waiting | Arena reservation.",
                "45 sunflower \"Refresh\" yellow · Refresh members and invitations.", "53 barrier \"Close\" gray")), out.toString());
        assertTrue(out.stream().anyMatch(l -> l.startsWith("30 shield \"Queue Arena 1v1\"")), out.toString());
        // Party actions are navigation (the menu stays open); a queue is not.
        assertEquals(List.of(unknown("arena party menu"), unknown("arena party disband")), run("slot 45", "slot 49"));
        assertEquals(List.of(unknown("arena quickqueue 1v1"), "closed"), run("slot 30"));
        out = run("/gambitmenu party " + b64("{'inviteBrowser':true,'candidates':['Eve']}"), "slot 10");
        assertEquals(List.of("\"Invite to Arena Party\" 54 slots", "4 writable_book \"Invite to Arena Party\" gold · Page 1 of 1",
                "10 player_head \"Eve\" white · Click to invite to your Arena party · head Eve", "49 barrier \"Back\" gray",
                unknown("arena party invite Eve")), out);
    }

    // C7
    @Test
    void profileViewShowsRunsRefreshesAndCloses() {
        String items = "{'slot':4,'icon':'head','name':'Bob','head':'Bob','color':'gold','lore':['§aWon §lx']},"
                + "{'slot':20,'icon':'wins','name':'Wins','color':'green','lore':['12'],'selected':true},"
                + "{'slot':49,'icon':'close','name':'Close','action':true},{'slot':53,'icon':'next','name':'Next','action':true}";
        List<String> out = opened(run(profile("Bob - Profile", items)), "\"Bob - Profile\" 54 slots");
        assertEquals(List.of("\"Bob - Profile\" 54 slots", "4 player_head \"Bob\" gold · Won {green}x{green bold} · head Bob",
                "20 gold_ingot \"Wins\" green · 12 · glint", "49 barrier \"Close\" white", "53 arrow \"Next\" white"), out);
        assertEquals(List.of(unknown("profile click " + TOKEN + " 53")), run("slot 53"));
        // The same title swaps contents in place and resends them.
        assertEquals(List.of("\"Bob - Profile\" 54 slots (resent)", "4 book \"Page 2\" white"),
                run(profile("Bob - Profile", "{'slot':4,'icon':'book','name':'Page 2'}")));
        run(profile("Bob - Profile", items));
        assertEquals(List.of("closed", unknown("profile click " + TOKEN + " 49")), run("slot 49"));
        run(profile("Bob - Profile", items));
        assertTrue(run("tag " + me + " add gun_dead", "tick", "tag " + me + " remove gun_dead").contains("closed"));
        assertEquals(List.of("[chat → " + me + "] [Gambit Stats] Profile unavailable. Try /profile again."), run("/gambitprofileview x"));
    }

    // C8: slot 0 of a six-row chest sits at 133,27 on the 427x240 screen; slot 11 of a three-row one at 169,72.
    @Test
    void chestTooltipsAreUpright() {
        run("/gambitmenu network gambit-1", "mouse 170 73");
        assertTrue(run("render").contains("[render] tooltip 170,73 Arena{gold} / 1v1 and 3v3 quick queues{gray}"
                + " / Watch live arena matches{gray} /  / Click to browse!{gray}"));
        // The profile filler's custom name has no italic flag of its own: upright only under a profile title.
        run(profile("Bob - Profile", ""), "mouse 134 28");
        assertTrue(run("render").contains("[render] tooltip 134,28  "));
        run(profile("Bob Stats", ""));
        assertTrue(run("render").contains("[render] tooltip 134,28  {italic}"));
    }

    @Test
    void networkFallbackSanitisingAndFourServerLimit() {
        String five = b64("{'servers':[{'id':'a b!','label':'','online':true},{'id':'c','label':'Cee','online':true},"
                + "{'id':'d','online':true,'players':-2},{'id':'e','online':true},{'id':'f','online':true}]}");
        List<String> out = run("/gambitmenu network v1:" + five);
        // Gson skips the constructor's clamp, so -2 players stays.
        assertTrue(out.containsAll(List.of("15 diamond_sword \"Ab\" red · 0 players online | Waiting |  | Click to connect!",
                "12 netherite_sword \"Cee\" aqua · 0 players online | Waiting |  | Click to connect!",
                "14 golden_sword \"D\" red · -2 players online | Waiting |  | Click to connect!",
                "16 iron_sword \"E\" aqua · 0 players online | Waiting |  | Click to connect!")), out.toString());
        assertFalse(out.stream().anyMatch(l -> l.contains("\"F\"")), out.toString());
        assertEquals(List.of(unknown("gambithubnav join ab"), "closed"), run("slot 15"));
        // Plain ids are sanitised, at most four; an undecodable or empty v1 payload gives the default server alone.
        out = run("/gambitmenu network %% x_y-z w v u t");
        assertTrue(out.containsAll(List.of("15 diamond_sword \"Gambit 1\" red · 0 players online | Waiting |  | Click to connect!",
                "12 netherite_sword \"X Y Z\" aqua · 0 players online | Waiting |  | Click to connect!",
                "16 iron_sword \"V\" aqua · 0 players online | Waiting |  | Click to connect!")), out.toString());
        for (String bad : List.of("v1:%% x_y-z", "v1:" + b64("{'servers':[]}"))) {
            out = run("/gambitmenu network " + bad);
            assertTrue(out.contains("15 diamond_sword \"Gambit\" red · 0 players online | Waiting |  | Click to connect!"), out.toString());
            assertFalse(out.stream().anyMatch(l -> l.matches("1[246] .*")), out.toString());
        }
    }

    @Test
    void activityAndWatchFreshness() {
        // Negative counts and snapshots stale by ten seconds or from the future hide activity.
        assertTrue(run("/gambitmenu activity 1 -1 0 0", "/gambitmenu arena-home")
                .contains("11 shield \"Quick Queue: 1v1\" gold · Activity unavailable | Click to queue!"));
        long now = System.currentTimeMillis();
        assertEquals("1 playing · 2 queued", new ArenaActivity(1, 2, 0, 0, now - 9_999).line(true, now));
        assertEquals("Activity unavailable", new ArenaActivity(1, 2, 0, 0, now - 10_000).line(true, now));
        assertEquals("Activity unavailable", new ArenaActivity(1, 2, 0, 0, now + 1).line(true, now));
        // An unavailable match list reads as no snapshot; an available empty one as no matches.
        assertTrue(run("/gambitmenu arena-matches " + b64("{'available':false,'matches':[{'lobbyId':'a','startedAt':'1'}]}"),
                "/gambitmenu watch").contains("22 gray_dye \"Live matches unavailable\" gray · This list refreshes automatically."));
        assertTrue(run("/gambitmenu arena-matches " + b64("{'available':true}"), "/gambitmenu watch")
                .contains("22 gray_dye \"No live matches\" gray · This list refreshes automatically."));
    }

    @Test
    void watchSlotsStayStableAcrossRefreshes() {
        String first = "{'lobbyId':'m_a','startedAt':'1'},{'lobbyId':'Bad','startedAt':'2'},{'lobbyId':'m_b','startedAt':'x'},"
                + "{'lobbyId':'m_c','startedAt':'3'}";
        run("/gambitmenu arena-matches " + b64("{'available':true,'matches':[" + first + "]}"), "/gambitmenu watch");
        run("/gambitmenu arena-matches " + b64("{'available':true,'matches':[{'lobbyId':'m_c','startedAt':'3'},"
                + "{'lobbyId':'m_d','startedAt':'4'}]}"));
        // Invalid entries take no slot; a finished match leaves filler; new ones take the next free slot.
        List<String> out = run("tick 20");
        assertTrue(out.contains("10 filler"), out.toString());
        assertTrue(out.contains("12 ender_eye \"null - m_d\" green · Players:  | Map: null | Running: 0:00 |  | Click to spectate!"), out.toString());
        assertFalse(out.stream().anyMatch(l -> l.startsWith("11 ")), out.toString());
        assertEquals(List.of(unknown("arena watch-lobby m_d 4"), "closed"), run("slot 12"));
    }

    @Test
    void arenaPayloadErrors() {
        assertEquals(List.of("[chat → " + me + "] [Arena] Arena details expired. Right-click the lobby sign again."),
                run("/gambitmenu arena ***"));
        for (String bad : List.of("{'lobbyId':'Duel'}", "{'format':'1v1'}", "null"))
            assertEquals(List.of("[chat → " + me + "] [Arena] That arena lobby is no longer available."),
                    run("/gambitmenu arena " + b64(bad)), bad);
    }

    @Test
    void partyLayoutsAndBranches() {
        String[] slots = {"13", "12 14", "12 13 14", "12 14 21 23", "12 13 14 21 23", "12 13 14 21 22 23"};
        String names = "'A1','A2','A3','A4','A5','A6','A7'";
        for (int n = 1; n <= 7; n++) {
            String members = names.substring(0, 5 * n - 1);
            List<String> heads = run("/gambitmenu party " + b64("{'members':[" + members + "]}")).stream()
                    .filter(l -> l.contains("player_head")).map(l -> l.split(" ")[0]).toList();
            assertEquals(slots[Math.min(n, 6) - 1], String.join(" ", heads), members);
        }
        // No party and an invitation: accept at 16, solo queue buttons, no leave.
        List<String> out = run("/gambitmenu party " + b64("{'inviteFrom':'Z!ed'}"));
        assertTrue(out.contains("13 player_head \"No Arena Party\" gray · Invite a Hub player below, | or queue Arena by yourself."), out.toString());
        assertTrue(out.contains("16 lime_dye \"Join Zed's Arena Party\" green · Invitation expires after two minutes. |  | Click to accept!"), out.toString());
        assertTrue(out.stream().anyMatch(l -> l.startsWith("32 iron_ingot")) && out.stream().noneMatch(l -> l.startsWith("49 ")), out.toString());
        assertEquals(List.of(unknown("arena party accept Zed")), run("slot 16"));
        // A queued leader: queue leave at 31, no queue buttons, invites closed.
        out = run("/gambitmenu party " + b64("{'isLeader':true,'canInvite':true,'queued':true,'candidateCount':2,'members':['Ann']}"));
        assertTrue(out.containsAll(List.of("16 clock \"Queued for Arena\" gray · Arena party status",
                "31 barrier \"Leave Arena Queue\" red · Leaves the waiting lobby | with your Arena party.")), out.toString());
        assertTrue(out.stream().noneMatch(l -> l.startsWith("10 ") || l.startsWith("30 ")), out.toString());
        // A member (not leader) while transferring.
        out = run("/gambitmenu party " + b64("{'transferring':true,'queued':true,'members':['Ann','Bob']}"));
        assertTrue(out.containsAll(List.of("10 gray_dye \"Leader Manages Invitations\" gray · Your leader queues the party.",
                "16 ender_eye \"Transferring to Arena\" gold · Arena party status",
                "49 red_dye \"Leave Arena Party\" red · Cancels the party's waiting | Arena reservation.")), out.toString());
        // A leader who can invite nobody.
        assertTrue(run("/gambitmenu party " + b64("{'isLeader':true,'canInvite':true,'members':['Ann']}"))
                .contains("10 gray_dye \"No Available Hub Players\" gray · Players already in parties | or transferring are hidden."));
        // Invite paging: previous and next pages browse; a cleaned-away name keeps its slot empty of actions.
        out = run("/gambitmenu party " + b64("{'inviteBrowser':true,'invitePage':1,'invitePages':3,'candidates':['!!','Fay']}"));
        assertTrue(out.containsAll(List.of("4 writable_book \"Invite to Arena Party\" gold · Page 2 of 3",
                "11 player_head \"Fay\" white · Click to invite to your Arena party · head Fay",
                "45 arrow \"Previous Page\" white", "53 arrow \"Next Page\" white")), out.toString());
        assertEquals(List.of(unknown("arena party browse 0"), unknown("arena party browse 2")), run("slot 10", "slot 45", "slot 53"));
        assertTrue(run("/gambitmenu party " + b64("{'inviteBrowser':true,'invitePage':2,'invitePages':3}"))
                .containsAll(List.of("22 gray_dye \"No Available Hub Players\" gray", "45 arrow \"Previous Page\" white")));
    }

    @Test
    void profileRejectionsAndLoreStyling() {
        String unavailable = "[chat → " + me + "] [Gambit Stats] Profile unavailable. Try /profile again.";
        String ok = "{'slot':1,'icon':'sun','name':'x'}";
        for (String bad : List.of("{'title':'t','token':'ABC','items':[]}", "{'title':'t','token':'" + TOKEN + "'}",
                "{'title':'t','token':'" + TOKEN + "','items':[{'slot':54,'icon':'sun'}]}",
                "{'title':'t','token':'" + TOKEN + "','items':[" + ok + "," + ok + "]}",
                "{'title':'t','token':'" + TOKEN + "','items':[{'slot':1,'icon':'diamond'}]}",
                "{'title':'t','token':'" + TOKEN + "','items':[{'slot':1,'icon':'sun','lore':['','','','','','','','','','','','','']}]}"))
            assertEquals(List.of(unavailable), run("/gambitprofileview " + b64(bad)), bad);
        assertEquals(List.of(unavailable), run("/gambitprofileview " + "A".repeat(48_004)));
        // § survives only before colour, bold and reset codes; names lose every §; bad heads are dropped.
        List<String> out = run(profile("§cT\u0007", "{'slot':2,'icon':'paper','name':'§aAnn','head':'no way','color':'aqua',"
                + "'lore':['§6Gold §lBold §rplain §ckept§','§kk §zz']}"));
        assertEquals(List.of("\"cT\" 54 slots", "2 paper \"aAnn\" aqua · Gold {gold}Bold {gold bold}plain kept{red} | kk zz"),
                opened(out, "\"cT\" 54 slots"));
    }

    @Test
    void clickGuards() {
        run("/gambitmenu network gambit-1");
        // Wrong button, wrong click type and slots past the 27-slot chest do nothing.
        assertEquals(List.of(), run("slot 15 2", "slot 15 0 QUICK_MOVE", "slot 27", "slot 40"));
        // Right clicks count; navigation actions keep the menu open.
        assertEquals(List.of(unknown("profile"), unknown("arena party menu")), run("slot 26 1", "slot 18"));
        // The used flag: a click whose command succeeds locks the profile view until it is refreshed.
        Launcher.server.m_129892_().m_82094_().register(Commands.m_82127_("profile")
                .requires(s -> s.m_81373_() != null && s.m_81373_().m_19880_().contains("menutest_profile"))
                .then(Commands.m_82129_("rest", StringArgumentType.greedyString()).executes(c -> {
                    c.getSource().m_288197_(() -> Component.m_237113_("profile " + StringArgumentType.getString(c, "rest")), false);
                    return 1;
                })));
        String items = "{'slot':53,'icon':'next','name':'Next','action':true},{'slot':5,'icon':'sun','name':'Info'}";
        run("tag " + me + " add menutest_profile", profile("Bob - Profile", items));
        String clicked = "[cmd " + me + "] profile click " + TOKEN + " 53";
        assertEquals(List.of(clicked), run("slot 5", "slot 53", "slot 53"));
        List<String> out = run(profile("Bob - Profile", items), "slot 53");
        assertEquals(clicked, out.get(out.size() - 1));
        run("tag " + me + " remove menutest_profile", "close");
    }
}
