/*
 * The parse test compares each snapshot with its own toJson round trip and throws malformed ones
 * at parse. The vote test drives a live client through Host commands, reads the open screen from
 * Launcher.client and changes VoteClient's static state, including its receive time through
 * reflection. The feedback test passes explicit millisecond times, so every timeout is exact.
 */
package com.prilerio.client;

import static com.prilerio.client.HudAndVoteTest.option;
import static com.prilerio.client.HudAndVoteTest.vote;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.prilerio.client.ui.SelectionFeedback;
import com.prilerio.client.vote.VoteClient;
import com.prilerio.client.vote.VoteScreen;
import com.prilerio.client.vote.VoteState;

import net.minecraftforge.fml.loading.Launcher;

/** VoteState validation, VoteClient's open request and expiry, SelectionFeedback's timing. */
class VoteRulesTest {
    /**
     * Two options, the first with a count of 1 and the second with 0; most bad cases below build
     * on it.
     */
    private static final String TWO = option(0, "Harbor", 1) + "," + option(1, "Quarry", 0);

    @Test
    void parseRejectsBadSnapshotsAndRoundTrips() {
        VoteState state = VoteState.parse(vote("vote", 1, true, TWO + "," + option(3, "Random", 4)));
        assertEquals(state, VoteState.parse(state.toJson()));
        // The counts 1, 0 and 4 add up to 5.
        assertEquals(5, state.total());
        // Options are read by list position: position 2 holds the count of 4 and leads, while
        // position 0, with 1, does not.
        assertTrue(state.leading(state.options().get(2)) && !state.leading(state.options().get(0)));

        // Each bad snapshot differs from a valid one in a single way, such as phase open, a lone
        // option, duplicate or skipped indexes, an escaped newline in a label or fractional
        // seconds. The snapshot text is the failure message.
        for (String bad : List.of(vote("vote", -1, true, TWO).replace("r7", "r 7"), vote("vote", -1, true, TWO).replace("r7", ""),
                vote("open", -1, true, TWO), vote("vote", -1, true, option(0, "Harbor", 0)),
                vote("result", -1, true, TWO), vote("idle", -1, false, option(0, "Harbor", 0)),
                vote("vote", -1, true, TWO + "," + option(2, "A", 0) + "," + option(3, "B", 0) + "," + option(3, "C", 0)),
                vote("vote", -1, true, option(0, "Harbor", 0) + "," + option(0, "Quarry", 0)),
                vote("vote", 2, true, TWO), vote("vote", -1, true, option(0, "Har\\nbor", 0) + "," + option(1, "Quarry", 0)),
                vote("vote", -1, true, option(0, "Harbor", 0) + "," + option(4, "Quarry", 0)),
                vote("vote", -1, true, TWO).replace("\"seconds\":30", "\"seconds\":2.5")))
            assertThrows(IllegalArgumentException.class, () -> VoteState.parse(bad), bad);
    }

    @Test
    void clientOpensOnRequestAndExpires() throws Exception {
        // Logs in VoteRulesA only when no server runs or the lookup by that name gives null, so a
        // rerun reuses the player already there.
        if (Launcher.server == null || Launcher.server.m_6846_().m_11255_("VoteRulesA") == null) Host.run("login VoteRulesA");
        Host.run("key esc", "tick 60");
        // A phase change drops the open request; an active snapshot without "open" keeps it.
        VoteClient.accept(VoteState.parse(vote("vote", -1, true, TWO)));
        VoteClient.accept(VoteState.parse(vote("result", -1, false, option(0, "Harbor", 1))));
        Host.run("tick");
        assertNull(Launcher.client.f_91080_);
        VoteClient.accept(VoteState.parse(vote("vote", -1, true, TWO)));
        VoteClient.accept(VoteState.parse(vote("vote", -1, false, TWO)));
        Host.run("tick");
        assertInstanceOf(VoteScreen.class, Launcher.client.f_91080_);

        // Five seconds without a snapshot read as idle, which closes the screen.
        var received = VoteClient.class.getDeclaredField("receivedAt");
        received.setAccessible(true);
        // receivedAt is static, hence the null target; 5,001 ms back is one millisecond past the
        // five-second limit.
        received.setLong(null, System.currentTimeMillis() - 5_001L);
        // active() judges the age when called, so no new snapshot or tick is needed first.
        assertFalse(VoteClient.state().active());
        Host.run("tick");
        assertNull(Launcher.client.f_91080_);
    }

    @Test
    void feedbackTimesOutAndHoldsItsNotices() {
        SelectionFeedback feedback = new SelectionFeedback();
        assertFalse(feedback.begin(-1, 0));
        assertTrue(feedback.begin(2, 0));
        // A second pick while one is pending is refused, and index 2 stays pending.
        assertFalse(feedback.begin(1, 10));
        // The timeout falls 2,000 ms after the begin at 0: at 1,999 the pick still waits, and at
        // 2,000 pending drops to -1 and the rejection notice is set.
        feedback.tick(1_999);
        assertEquals(2, feedback.pending());
        feedback.tick(2_000);
        assertEquals(-1, feedback.pending());
        assertEquals("Not confirmed — try again", feedback.notice());
        // A late confirmation is ignored; the rejection stays 4 s, an acceptance 1.8 s.
        feedback.resolve(true, "Vote counted", 2_100);
        // The rejection set at 2,000 lasts until 2,000 + 4,000 = 6,000, so it still shows at
        // 5,999.
        feedback.tick(5_999);
        assertEquals("Not confirmed — try again", feedback.notice());
        feedback.tick(6_000);
        assertEquals("", feedback.notice());
        feedback.begin(1, 7_000);
        feedback.resolve(true, "Vote counted", 7_100);
        // Accepted at 7,100, the notice lasts until 7,100 + 1,800 = 8,900.
        feedback.tick(8_899);
        assertEquals("Vote counted", feedback.notice());
        feedback.tick(8_900);
        assertEquals("", feedback.notice());
    }
}
