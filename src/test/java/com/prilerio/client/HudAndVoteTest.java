/*
 * Exercises the client HUD, the /uitest preview and the map vote screen by feeding console lines
 * to Host.run and checking the printed lines it returns. The hud, vote and option helpers build
 * the JSON snapshots that the /gambithud and /gambitvoteui commands send. The drawn and y helpers
 * read "[render] text" lines. Every test starts with me(), which gets the shared client player,
 * and calm() runs after each test to reset HUD, vote, preview, TAB and screen state. Launcher's
 * server, client and player persist across tests, so each test also hides the boss bars it showed.
 */
package com.prilerio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.prilerio.client.kit.KitScreen;
import com.prilerio.client.vote.VoteScreen;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.Launcher;

/** Jobs F1–F5 through the host: HUD card and boss bars, /uitest, the map vote screen. */
class HudAndVoteTest {
    /** The client's player: whoever logged in first in this JVM; these tests drive it by name. */
    private static String me() {
        // Logs in only when there is no server or the lookup for HudVoteA returns null. Because of
        // this, the name returned is the client player's, which may belong to an earlier login
        // from another test class.
        if (Launcher.server == null || Launcher.server.m_6846_().m_11255_("HudVoteA") == null) Host.run("login HudVoteA");
        String me = Launcher.clientPlayer.m_36316_().getName();
        // Screens or a held TAB left by other tests would hide the HUD these tests read.
        Host.run("op " + me, "key esc", "key tab up");
        return me;
    }

    /**
     * The red and blue scores are written as bare JSON numbers; tests pass -1 when they do not
     * show scores. The detail is fixed at "6 queued", which the card test looks for.
     */
    private static String hud(String space, String phase, String heading, int red, int blue, boolean sidebar) {
        return "{\"space\":\"" + space + "\",\"phase\":\"" + phase + "\",\"heading\":\"" + heading
                + "\",\"detail\":\"6 queued\",\"hint\":\"\",\"context\":\"\",\"red\":" + red + ",\"blue\":" + blue
                + ",\"scoreLabel\":\"\",\"sidebar\":" + sidebar + "}";
    }

    /**
     * Options must come already comma-joined, and an empty string gives an empty array. The round
     * is always r7, so votes come back as "vote choose r7 N".
     */
    static String vote(String phase, int selected, boolean open, String options) {
        return "{\"round\":\"r7\",\"phase\":\"" + phase + "\",\"seconds\":30,\"selected\":" + selected
                + ",\"notice\":\"\",\"open\":" + open + ",\"options\":[" + options + "]}";
    }

    /**
     * The index is written as given, separate from the option's position in the list; one test
     * puts index 3 in the third slot.
     */
    static String option(int index, String name, int votes) {
        return "{\"index\":" + index + ",\"name\":\"" + name + "\",\"mode\":\"TDM\",\"votes\":" + votes + "}";
    }

    /**
     * Takes the first render line for exactly this text, then the token after the last
     * quote-space, then the part after its comma. For example, `... "Queue" 12,57 ...` yields 57.
     */
    private static int y(List<String> out, String text) {
        String line = out.stream().filter(l -> l.startsWith("[render] text \"" + text + "\" ")).findFirst()
                .orElseThrow(() -> new AssertionError(text + " not drawn: " + out));
        return Integer.parseInt(line.substring(line.lastIndexOf("\" ") + 2).split(" ")[0].split(",")[1]);
    }

    /**
     * Matches any drawn text that ends with the argument, because the argument must sit directly
     * before the closing quote.
     */
    private static boolean drawn(List<String> out, String text) {
        return out.stream().anyMatch(l -> l.startsWith("[render] text \"") && l.contains(text + "\" "));
    }

    // Leaves the shared client calm: no HUD, vote, preview, held TAB, screen or sidebar.
    @AfterEach
    void calm() {
        String me = me();
        // The bare "sidebar" line clears the sidebar, and idle snapshots clear the HUD and vote
        // clients. The tick lets them take effect, and the final esc closes any screen still open.
        Host.run("/uitest stop", "key tab up", "sidebar", "/gambithud send " + me + " " + hud("", "idle", "", -1, -1, false),
                "/gambitvoteui send " + me + " " + vote("idle", -1, false, ""), "tick", "key esc");
    }

    @Test
    void hudSnapshotsCarryBossBarsAndTheLeaseTag() {
        String me = me();
        Host.run("boss gun:tdm_red show HudRed", "boss gun:tdm_blue show HudBlue", "sidebar tdm_kills");
        // The second tags line comes 20 ticks later, so the count of 2 shows the lease tag
        // outlasts 20 ticks after a single snapshot.
        List<String> out = Host.run("/gambithud send " + me + " " + hud("gambit", "waiting", "Waiting", -1, -1, false),
                "tags " + me, "tick 20", "tags " + me);
        // The first output line is the network echo of the snapshot. In the waiting phase it
        // carries an empty boss list.
        assertTrue(out.get(0).startsWith("[net → " + me + "] gambitclient:hud Snapshot[state=HudState[space=gambit, phase=waiting"), out.toString());
        assertTrue(out.get(0).endsWith("bosses=[]]"), out.get(0));
        assertEquals(2, out.stream().filter(l -> l.startsWith("[tags " + me + "]") && l.contains("gambit_hud")).count(), out.toString());

        // Playing with scores names the team bars by their server UUIDs and hides the kill sidebar.
        var bosses = Launcher.server.m_129901_();
        // The bar UUIDs appear in red-then-blue order, taken from the server's own bars.
        out = Host.run("/gambithud send " + me + " " + hud("gambit", "playing", "TDM", 21, 17, true), "render");
        assertTrue(out.get(0).endsWith("bosses=[" + bosses.m_136297_(new ResourceLocation("gun", "tdm_red")).m_18860_() + ", "
                + bosses.m_136297_(new ResourceLocation("gun", "tdm_blue")).m_18860_() + "]]"), out.get(0));
        assertFalse(drawn(out, "tdm_kills"), out.toString());

        // The lease runs on the clock: past 3 s without a snapshot the tag goes.
        out = Host.run("sleep 3100", "tick", "tags " + me, "render");
        assertFalse(out.stream().anyMatch(l -> l.startsWith("[tags") && l.contains("gambit_hud")), out.toString());
        assertTrue(drawn(out, "tdm_kills"), out.toString());

        out = Host.run("/gambithud send " + me + " " + hud("gambit", "waiting", "Waiting", -1, -1, false),
                "/gambithud send " + me + " " + hud("", "idle", "", -1, -1, false), "tags " + me,
                "/gambithud send " + me + " {bad", "boss gun:tdm_red hide", "boss gun:tdm_blue hide");
        // Index 2 is the tags output: the idle snapshot drops the tag at once, without waiting for
        // the lease. The malformed "{bad" then yields the staff message at index 3.
        assertFalse(out.get(2).contains("gambit_hud"), out.toString());
        assertEquals("[cmd " + me + "] [Staff] Invalid HUD snapshot; legacy feedback retained.", out.get(3));
    }

    @Test
    void statusCardSitsUnderTheBarsAndTabHidesTheNamedOnes() {
        String me = me();
        Host.run("boss gun:tdm_red show CardRed", "boss gun:tdm_blue show CardBlue", "boss gun:other show CardOther");
        List<String> out = Host.run("/gambithud send " + me + " " + hud("gambit", "waiting", "Queue", 3, 2, false), "render");
        // The heading sits 5 px into a card 6 px under the last bar's 19 px slot (its name is 9 px above the bar).
        assertEquals(y(out, "CardOther") + 9 + 19 + 6 + 5, y(out, "Queue"), out.toString());
        assertTrue(drawn(out, "6 queued"), out.toString());

        // Holding TAB hides the two team bars and the card but leaves the unrelated bar drawn.
        out = Host.run("key tab down", "render");
        assertFalse(drawn(out, "CardRed") || drawn(out, "CardBlue") || drawn(out, "Queue"), out.toString());
        assertTrue(drawn(out, "CardOther"), out.toString());
        Host.run("boss gun:tdm_red hide", "boss gun:tdm_blue hide", "boss gun:other hide");
    }

    @Test
    void uitestToursScenesAndRefusesDuringAVote() {
        String me = me();
        Host.run("/gambithud send " + me + " " + hud("gambit", "waiting", "Live", -1, -1, false));
        // The render after /uitest, then the runs of 160 and 80 ticks, step through the preview
        // scenes: the lobby card, the countdown titles, and the bars with scores.
        List<String> out = Host.run("/uitest", "render", "tick 160", "tick 80", "render", "tick 80", "render");
        assertTrue(out.contains("[chat → " + me + "] [Staff] Private UI preview · sample values only · /uitest stop to exit. No match or stats."), out.toString());
        assertTrue(drawn(out, "PREVIEW · ") && drawn(out, "6 queued · 4 more needed"), out.toString());
        assertTrue(out.containsAll(List.of("[title → " + me + "] 3", "[title → " + me + "] 2", "[title → " + me + "] 1",
                "[title → " + me + "] Fight!", "[subtitle → " + me + "] PREVIEW · Last team standing wins")), out.toString());
        assertTrue(drawn(out, "Fight!"), out.toString());
        assertTrue(out.contains("[boss] add PREVIEW · Red 21 / 30") && drawn(out, "PREVIEW · Blue 17 / 30"), out.toString());

        // The TAB preview hides its own bars and shows the sample roster while TAB is held.
        out = Host.run("/uitest tab", "key tab down", "render", "key tab up", "/uitest stop");
        assertFalse(drawn(out, "PREVIEW · Red 21 / 30"), out.toString());
        assertTrue(drawn(out, "SampleAssault"), out.toString());
        assertTrue(out.contains("[boss] remove PREVIEW · Red 21 / 30"), out.toString());

        // A vote snapshot that arrives while the downed preview runs ends the preview. The /uitest
        // that follows is then refused, which the last line shows.
        out = Host.run("/uitest downed", "tick 160", "/gambitvoteui send " + me + " " + vote("vote", -1, false,
                option(0, "Harbor", 0) + "," + option(1, "Quarry", 0)), "/uitest");
        assertTrue(out.contains("[chat → " + me + "] [Staff] UI preview finished."), out.toString());
        assertEquals("[chat → " + me + "] [Staff] UI preview is available in the lobby or range, outside voting and matches.",
                out.get(out.size() - 1));
    }

    @Test
    void voteSnapshotsReachModdedClientsOnly() {
        String me = me();
        String snapshot = vote("vote", -1, false, option(0, "Harbor", 1) + "," + option(1, "Quarry", 2));
        Host.run("login VoteVan vanilla");
        // VoteVan logged in as vanilla, so its send prints nothing. The assertion on the whole
        // output proves that only two lines came out.
        List<String> out = Host.run("/gambitvoteui send " + me + " " + snapshot, "/gambitvoteui send VoteVan " + snapshot,
                "/gambitvoteui send " + me + " {bad");
        assertEquals(List.of("[net → " + me + "] gambitclient:map_vote Snapshot[state=VoteState[round=r7, phase=vote, seconds=30,"
                + " selected=-1, notice=, options=[Option[index=0, name=Harbor, mode=TDM, votes=1], Option[index=1, name=Quarry,"
                + " mode=TDM, votes=2]], open=false]]", "[cmd " + me + "] [Staff] Invalid map vote snapshot."), out);
    }

    @Test
    void voteScreenOpensVotesAndRoundTripsThroughKits() {
        String me = me();
        String send = "/gambitvoteui send " + me + " ";
        String options = option(0, "Harbor", 0) + "," + option(1, "Quarry", 2) + "," + option(3, "Random", 1);
        // A gameplay HUD clears the vote client, so the 60 loaded ticks count from here.
        Host.run("key esc", "/gambithud send " + me + " " + hud("gambit", "playing", "TDM", 1, 1, false), send + vote("vote", -1, true, options), "tick 59");
        // After 59 ticks no screen is open yet.
        assertNull(Launcher.client.f_91080_);
        // The 60th tick opens the vote screen. Key 2 votes for index 1, and the server has no vote
        // command, so "Unknown command" shows the vote was sent.
        List<String> out = Host.run("tick", "render", "key 2");
        assertTrue(out.contains("[screen] VoteScreen \"Gambit Map Vote\""), out.toString());
        assertTrue(drawn(out, "Voting ends in 30s") && drawn(out, "3 votes · Keys 1–4 to vote"), out.toString());
        assertEquals("[cmd " + me + "] Unknown command: vote choose r7 1", out.get(out.size() - 1));

        // The server's echo of the pending index confirms it; a click on the first card votes again.
        out = Host.run(send + vote("vote", 1, true, options), "tick", "render", "click 20 60");
        assertTrue(drawn(out, "Vote counted"), out.toString());
        assertEquals("[cmd " + me + "] Unknown command: vote choose r7 0", out.get(out.size() - 1));

        // Results: Choose Kit closes the vote, runs /kits, and the next open snapshot brings the vote back.
        String result = send + vote("result", -1, true, option(1, "Quarry", 3));
        // In the result phase, the click at 20,215 hits Choose Kit, which replaces the vote screen
        // with KitScreen.
        out = Host.run(result, "tick", "click 20 215");
        assertInstanceOf(KitScreen.class, Launcher.client.f_91080_, out.toString());
        // Esc closes the kit screen, and resending the open result snapshot reopens VoteScreen.
        out = Host.run("key esc", result, "tick");
        assertInstanceOf(VoteScreen.class, Launcher.client.f_91080_, out.toString());

        // An idle, closed snapshot makes the last printed line the screen close.
        out = Host.run(send + vote("idle", -1, false, ""), "tick");
        assertEquals("[screen] closed", out.get(out.size() - 1));
    }
}
