/*
 * Runs scripted scenarios through the Host harness and compares the logged lines with the
 * behaviour the mod's Mixin changes give the game: locked armour, player model poses, bleeding
 * particles, TaCZ bullets against blocks and prone boxes, toast filtering, the gun preview's
 * model, revive credit, and TaCZ gun rendering for prone, downed and left-handed cases. The run
 * helper logs a client player in when none is connected, because frames and toasts are only logged
 * with one. line picks the first logged line with a given prefix. Some tests call the mod's
 * classes directly and read HostLog.LINES from a saved index, so only their own output is
 * compared.
 */
package com.prilerio.client;

import static net.minecraft.world.item.ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
import static net.minecraft.world.item.ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
import static net.minecraft.world.item.ItemDisplayContext.FIXED;
import static net.minecraft.world.item.ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
import static net.minecraft.world.item.ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.prilerio.client.compat.GambitTaczRenderCompat;
import com.prilerio.client.kit.GunPreviewRenderer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.Connection;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.HostLog;
import net.minecraftforge.fml.loading.Launcher;

/** Jobs H1-H10: each drives a target the Mixin library changed, as the host's game would call it. */
class MixinJobsTest {
    /**
     * Registry id of the TaCZ gun used by every gun-holding and render test.
     */
    private static final String GUN = "tacz:modern_kinetic_gun";
    /**
     * Counter appended to the fallback viewer's name, so each fallback login gets a fresh name.
     */
    private static int viewers;

    /** Frames and toasts need a connected client; the first test to run may have to log one in. */
    private static List<String> run(String... lines) {
        Host.run();
        // A login happens only when no client player exists; the first fallback is named
        // H9Viewer0, the next H9Viewer1.
        if (Launcher.clientPlayer == null) Host.run("login H9Viewer" + viewers++);
        return Host.run(lines);
    }

    private static String line(List<String> out, String prefix) {
        // When no line matches, the result is "none: " plus the whole output, so a failed
        // assertEquals shows what was logged.
        return out.stream().filter(l -> l.startsWith(prefix)).findFirst().orElse("none: " + out);
    }

    @Test
    void lockedArmourStaysInItsSlot() {
        // Only the piece whose GambitLockedArmor byte is 1 stays in its slot; the leggings, with
        // the byte set to 0, are treated as unlocked and taken.
        List<String> out = run("login H1Wearer", "equip H1Wearer chest minecraft:iron_chestplate {GambitLockedArmor:1b}",
                "equip H1Wearer legs minecraft:iron_leggings {GambitLockedArmor:0b}", "inv H1Wearer 1", "inv H1Wearer 2");
        assertTrue(out.contains("[inv H1Wearer] slot 1 1 minecraft:iron_chestplate stays"), out.toString());
        assertTrue(out.contains("[inv H1Wearer] slot 2 1 minecraft:iron_leggings taken"), out.toString());
    }

    @Test
    void crawlAndDownedPosesAreResetOnTheNextDraw() {
        // H2Crawler is only swimming-posed, H2Downed is swimming and bleeding, and H2Stander is
        // left standing.
        List<String> out = run("login H2Crawler", "login H2Downed", "login H2Stander", "pose H2Crawler swimming",
                "pose H2Downed swimming", "bleed H2Downed", "tick 4", "render");
        // -170 degrees forward for both arms, yaw offsets for a right-handed player, legs at 0.12.
        assertEquals("[model H2Crawler] head 0.000 0.000 0.000; body 0.000 0.000 0.000; right arm -2.967 -0.120 0.000;"
                + " left arm -2.967 0.300 0.000; right leg 0.120 0.120 0.000; left leg 0.120 -0.120 0.000", line(out, "[model H2Crawler]"));
        // The downed pose uses small angles: both arms at -0.180 with opposite roll of ±0.180, and
        // legs spread by ±0.060 and ±0.080.
        assertEquals("[model H2Downed] head 0.000 0.000 0.000; body 0.000 0.000 0.000; right arm -0.180 0.000 0.180;"
                + " left arm -0.180 0.000 -0.180; right leg 0.060 0.080 0.000; left leg -0.060 -0.080 0.000", line(out, "[model H2Downed]"));
        // The same model draws the next player: nothing of the downed pose is left on it.
        assertEquals("[model H2Stander] head 0.000 0.000 0.000; body 0.000 0.000 0.000; right arm 0.000 0.000 0.000;"
                + " left arm 0.000 0.000 0.000; right leg 0.000 0.000 0.000; left leg 0.000 0.000 0.000", line(out, "[model H2Stander]"));
    }

    @Test
    void bleedingTurnsParticlesRedAndResetsOnce() {
        // Two ticks after bleeding starts, the particle colour is #E53935.
        List<String> out = run("login H3Bleeder", "bleed H3Bleeder", "tick 2");
        assertTrue(out.contains("[effects H3Bleeder] particle colour #E53935"), out.toString());
        out = run("revive H3Bleeder", "tick 3");
        // Across the three ticks after the revive, the colour is recomputed exactly once and then
        // reported as none.
        assertEquals(1, out.stream().filter("[effects H3Bleeder] particle colour recomputed"::equals).count(), out.toString());
        assertTrue(out.contains("[effects H3Bleeder] particle colour none"), out.toString());
    }

    @Test
    void taczBulletsLeaveBlocksAloneArrowsDoNot() {
        // The target block sits at 40,0,300, and both shots run along z from 305 to 295 at x 40.5
        // and y 0.5, so each meets the block's face at z 301.
        run("login H4Shooter", "block 40 0 300 minecraft:target");
        assertEquals(List.of("[shoot H4Shooter] struck minecraft:target at (40.50, 0.50, 301.00)"),
                run("shoot H4Shooter 40.5 0.5 305 40.5 0.5 295"));
        // The bullet logs only its strike, while the arrow's strike also reaches the block's
        // projectile-hit handling.
        assertEquals(List.of("[arrow H4Shooter] struck minecraft:target at (40.50, 0.50, 301.00)",
                "[block] minecraft:target hit by a projectile at BlockPos[x=40, y=0, z=300]"),
                run("arrow H4Shooter 40.5 0.5 305 40.5 0.5 295"));
    }

    @Test
    void survivalToastsHiddenOnlyOnAGambitServer() {
        // On the test client's own connection only the system toast is shown; advancement, recipe
        // and tutorial toasts are suppressed.
        assertEquals(List.of("[toast] system"), run("toast advancement", "toast recipe", "toast tutorial", "toast system"));
        ClientPacketListener own = Launcher.client.connection;
        try {
            // A connection that never had the UI channel's handshake: a vanilla server.
            Launcher.client.connection = new ClientPacketListener(new Connection());
            // On this connection advancement and tutorial toasts come back, while the recipe toast
            // stays hidden.
            assertEquals(List.of("[toast] advancement", "[toast] tutorial"), run("toast advancement", "toast tutorial"));
            Launcher.client.connection = own;
            // Back on the Gambit connection but marked as a local server, the recipe toast is
            // shown again.
            Launcher.client.localServer = true;
            assertEquals(List.of("[toast] recipe"), run("toast recipe"));
        } finally {
            // Restores the shared client's connection and local-server flag even when an assertion
            // fails, since later tests use the same client.
            Launcher.client.connection = own;
            Launcher.client.localServer = false;
        }
    }

    @Test
    void taczBulletsHitProneBoxes() {
        // The downed, crawling and standing targets stand 10 blocks apart along x at z 300, and
        // H6Front is moved out of the way to z 400.
        run("login H6Shooter", "login H6Downed", "login H6Crawler", "login H6Stander", "login H6Front",
                "tp H6Downed 60 0 300 0", "bleed H6Downed", "tp H6Crawler 70 0 300 0", "pose H6Crawler swimming",
                "tp H6Stander 80 0 300 0", "tp H6Front 0 0 400");
        // The line passes beside each player's own box: only the prone boxes can be hit.
        assertEquals(List.of("[shoot H6Shooter] hit H6Downed at (60.24, 0.40, 300.70) (headshot)"),
                run("shoot H6Shooter 63 0.4 300.7 57 0.4 300.7"));
        // The crawler's line at y 0.3 and z 299.4 hits its prone box, without the headshot mark
        // that the downed hit carries.
        assertEquals(List.of("[shoot H6Shooter] hit H6Crawler at (70.28, 0.30, 299.40)"),
                run("shoot H6Shooter 73 0.3 299.4 67 0.3 299.4"));
        // At x 80 the standing player has no prone box, so the same kind of shot misses.
        assertEquals(List.of("[shoot H6Shooter] missed"), run("shoot H6Shooter 83 0.4 300.7 77 0.4 300.7"));
        // TaCZ's own hit on a nearer standing player is kept; a piercing search gets both.
        run("tp H6Front 61.5 0 300.7");
        // H6Front at x 61.5 stands between the shot's start at 63 and the downed player at 60, and
        // is hit first at 61.80, so the prone hit does not replace it.
        assertEquals(List.of("[shoot H6Shooter] hit H6Front at (61.80, 0.40, 300.70)"),
                run("shoot H6Shooter 63 0.4 300.7 57 0.4 300.7"));
        // With pierce both hits are reported, the nearer one first.
        assertEquals(List.of("[shoot H6Shooter] hit H6Front at (61.80, 0.40, 300.70)",
                "[shoot H6Shooter] hit H6Downed at (60.24, 0.40, 300.70) (headshot)"),
                run("shoot H6Shooter 63 0.4 300.7 57 0.4 300.7 pierce"));
    }

    @Test
    void gunPreviewForcesTheHighPolyModel() {
        List<String> out = run("login H7Holder", "equip H7Holder mainhand " + GUN, "render");
        // A normal frame draws the held gun with the low-poly model.
        assertTrue(out.contains("[tacz] " + GUN + " drawn with the low-poly model"), out.toString());
        // Records the log size, so only lines produced by the preview call are compared.
        int from = HostLog.LINES.size();
        GunPreviewRenderer.render(new GuiGraphics(), new ItemStack(Launcher.item(GUN)), 10, 10, 80, 40, true);
        assertEquals(List.of("[tacz] " + GUN + " drawn with the high-poly model"), HostLog.LINES.subList(from, HostLog.LINES.size()));
        // Once the call returns, the preview no longer reports that it is rendering.
        assertFalse(GunPreviewRenderer.isRendering());
    }

    @Test
    void reviveCreditsHelpersOnlyDuringARealRevive() {
        run("login H8Target", "login H8Medic", "login H8Buddy");
        // Not bleeding, then bleeding but revived by force with nobody helping: no credit.
        assertFalse(run("revive H8Target H8Medic").get(0).contains("gambit_revive_helpers"));
        assertFalse(run("bleed H8Target", "revive H8Target").get(1).contains("gambit_revive_helpers"));
        // The target itself and repeated names are left out; first-seen order is kept.
        String revived = run("bleed H8Target", "revive H8Target H8Buddy H8Target H8Medic H8Buddy").get(1);
        // The helpers are written as one comma-separated string on the logged revive line.
        assertTrue(revived.contains("gambit_revive_helpers:\"H8Buddy,H8Medic\""), revived);
        // The helper key is not left in the target's persistent data after the revive.
        assertFalse(Launcher.player("H8Target").getPersistentData().m_128441_("gambit_revive_helpers"));
    }

    @Test
    void taczAnimationStopsForProneAndDownedPlayers() {
        // H9Crawl is only swimming-posed and H9Down only bleeds, so both the prone and the downed
        // case are covered.
        List<String> out = run("login H9Stand", "login H9Crawl", "login H9Down", "equip H9Stand mainhand " + GUN,
                "equip H9Crawl mainhand " + GUN, "equip H9Down mainhand " + GUN, "pose H9Crawl swimming", "bleed H9Down", "tick 4", "render");
        assertTrue(out.contains("[tacz] third-person gun pose on H9Stand"), out.toString());
        // Each of the two gets stopped animations and no third-person gun pose.
        for (String name : List.of("H9Crawl", "H9Down")) {
            assertTrue(out.contains("[tacz] animations stopped for " + name), out.toString());
            assertFalse(out.contains("[tacz] third-person gun pose on " + name), out.toString());
        }
    }

    @Test
    void offhandGunHiddenOnlyForDownedPlayers() {
        // Both players are swimming-posed with an off-hand gun and only H10Down bleeds, so
        // crawling alone still draws the off-hand gun.
        List<String> out = run("login H10Crawl", "login H10Down", "equip H10Crawl offhand " + GUN, "equip H10Down offhand " + GUN,
                "pose H10Crawl swimming", "pose H10Down swimming", "bleed H10Down", "tick 4", "render");
        assertTrue(out.contains("[tacz] off-hand " + GUN + " drawn on H10Crawl"), out.toString());
        assertFalse(out.contains("[tacz] off-hand " + GUN + " drawn on H10Down"), out.toString());
    }

    @Test
    void onlyLeftHandTaczGunsSwapToTheRightHand() {
        Host.run();
        ItemStack gun = new ItemStack(Launcher.item(GUN));
        // A TaCZ gun in a left-hand context is switched to the matching right-hand context, first
        // and third person alike, and the left-hand flag becomes false.
        assertEquals(FIRST_PERSON_RIGHT_HAND, GambitTaczRenderCompat.fixedDisplayContext(gun, FIRST_PERSON_LEFT_HAND));
        assertEquals(THIRD_PERSON_RIGHT_HAND, GambitTaczRenderCompat.fixedDisplayContext(gun, THIRD_PERSON_LEFT_HAND));
        assertFalse(GambitTaczRenderCompat.fixedLeftHandFlag(gun, THIRD_PERSON_LEFT_HAND, true));
        // Contexts that aren't left-handed pass through unchanged, and the flag stays as it was
        // passed in, true here.
        for (ItemDisplayContext context : List.of(FIXED, FIRST_PERSON_RIGHT_HAND, THIRD_PERSON_RIGHT_HAND)) {
            assertEquals(context, GambitTaczRenderCompat.fixedDisplayContext(gun, context));
            assertTrue(GambitTaczRenderCompat.fixedLeftHandFlag(gun, context, true));
        }
        // TaCZ items that aren't guns, guns of other mods and the empty stack keep the left hand.
        for (ItemStack stack : List.of(new ItemStack(Launcher.item("tacz:ammo")), new ItemStack(Launcher.item("othermod:laser_gun")), ItemStack.f_41583_)) {
            // These stacks keep the left-hand context and the flag.
            assertEquals(FIRST_PERSON_LEFT_HAND, GambitTaczRenderCompat.fixedDisplayContext(stack, FIRST_PERSON_LEFT_HAND));
            assertTrue(GambitTaczRenderCompat.fixedLeftHandFlag(stack, FIRST_PERSON_LEFT_HAND, true));
        }
    }
}
