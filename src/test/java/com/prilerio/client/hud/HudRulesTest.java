package com.prilerio.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import io.netty.buffer.Unpooled;
import org.junit.jupiter.api.Test;

import net.minecraft.network.FriendlyByteBuf;

/** HudState, HudPolicy, the snapshot's wire bound and the rehearsal samples. */
class HudRulesTest {
    private static HudState state(String space, String phase, String detail, int red, int blue, boolean sidebar) {
        return new HudState(space, phase, "Heading", detail, "", "", red, blue, "", sidebar, "");
    }

    private static String json(String key, String value) {
        return new HudState("gambit", "waiting", "", "", "", "", -1, -1, "", false, "").toJson().replace("\"" + key + "\":\"\"", "\"" + key + "\":" + value);
    }

    @Test
    void parseRejectsBadSnapshotsAndRoundTrips() {
        HudState full = new HudState("gambit_arena_a", "playing", "TDM", "Red Clover", "hint", "ctx", 0, 1_000_000,
                "first to 30", true, "8 kills");
        assertEquals(full, HudState.parse(full.toJson()));
        // Whole-valued doubles are scores; stats may be left out.
        assertEquals(3, HudState.parse(full.toJson().replace("\"red\":0", "\"red\":3.0")).red());
        assertEquals("", HudState.parse(full.toJson().replace(",\"stats\":\"8 kills\"", "")).stats());

        String big = "x".repeat(4097);
        for (String bad : List.of(big, full.toJson().replace("playing", "lobby"), json("detail", "\"a\\u0007b\""),
                json("detail", "\"§cRed\""), json("detail", "\"a\\u007fb\""), json("heading", "\"" + "h".repeat(97) + "\""),
                full.toJson().replace("\"red\":0", "\"red\":2.5"), full.toJson().replace("\"red\":0", "\"red\":-2"),
                full.toJson().replace("\"blue\":1000000", "\"blue\":1000001"), full.toJson().replace(",\"hint\":\"hint\"", "")))
            assertThrows(RuntimeException.class, () -> HudState.parse(bad), bad.length() > 200 ? "size" : bad);
    }

    @Test
    void policyPicksCardQuietHubSidebarAndBosses() {
        assertTrue(HudPolicy.statusCard(state("gambit", "waiting", "", -1, -1, false)));
        assertFalse(HudPolicy.statusCard(state("gambit", "playing", "", 1, 1, false)));
        assertTrue(HudPolicy.statusCard(state("gambit_arena_x", "preparing", "", -1, -1, false)));
        assertFalse(HudPolicy.statusCard(state("gambit", "preparing", "", -1, -1, false)));
        // A bare hub shows nothing; any detail or scores bring the card back.
        assertTrue(HudPolicy.quietHub(state("hub", "hub", "", -1, -1, false)));
        assertFalse(HudPolicy.statusCard(state("hub", "hub", "", -1, -1, false)));
        assertTrue(HudPolicy.statusCard(state("hub", "hub", "Queued", -1, -1, false)));
        assertFalse(HudPolicy.quietHub(state("hub", "hub", "", 0, 0, false)));

        assertTrue(HudPolicy.sidebar(state("gambit", "playing", "", 2, 3, true), "tdm_kills"));
        assertFalse(HudPolicy.sidebar(state("gambit", "playing", "", 2, 3, true), "other"));
        assertFalse(HudPolicy.sidebar(state("gambit", "playing", "", -1, 3, true), "pleft_sidebar"));
        assertFalse(HudPolicy.sidebar(state("gambit", "playing", "", 2, 3, false), "pleft_sidebar"));

        assertEquals(List.of("nextmap", "tdm_red", "tdm_blue", "elim_red", "elim_blue"),
                HudPolicy.bosses(state("gambit", "voting", "", 0, 0, false)));
        assertEquals(List.of("gambit_arena_a1_red", "gambit_arena_a1_blue"),
                HudPolicy.bosses(state("gambit_arena_a1", "voting", "", 0, 0, false)));
        assertEquals(List.of(), HudPolicy.bosses(state("gambit_arena_a1", "voting", "", -1, -1, false)));
        assertEquals(List.of(), HudPolicy.bosses(state("gambit", "idle", "", 1, 1, false)));
    }

    @Test
    void decodeTakesAtMostFiveBosses() {
        for (int count : new int[] {5, 6}) {
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            buf.m_130072_(HudState.EMPTY.toJson(), 4096);
            buf.m_130130_(count);
            for (int i = 0; i < count; i++) buf.m_130077_(UUID.randomUUID());
            if (count == 5) assertEquals(5, HudBridge.Snapshot.decode(buf).bosses().size());
            else assertThrows(IllegalArgumentException.class, () -> HudBridge.Snapshot.decode(buf));
        }
    }

    @Test
    void samplesFollowTheSceneSecond() {
        assertEquals("starting", PresentationSamples.state("start", 3).phase());
        assertEquals("playing", PresentationSamples.state("start", 4).phase());
        assertEquals("PREVIEW · Respawning in 5s", PresentationSamples.state("respawn", 0).hint());
        assertEquals("PREVIEW · Red · Ranger", PresentationSamples.state("respawn", 5).hint());
        assertEquals(21, PresentationSamples.state("tdm", 0).red());
        assertThrows(IllegalArgumentException.class, () -> PresentationSamples.state("lobby", 0));
        assertTrue(PresentationSamples.allowed(state("gambit", "range", "", -1, -1, false), false));
        assertFalse(PresentationSamples.allowed(state("gambit", "range", "", -1, -1, false), true));
        assertFalse(PresentationSamples.allowed(state("gambit", "playing", "", -1, -1, false), false));
    }
}
