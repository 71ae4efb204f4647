/*
 * Covers kit choice end to end through the host and through direct calls to KitSelectionRules,
 * KitMenu, PendingKit and RandomKit. runFolder runs once: it copies the sample selector functions
 * and registers a gambitfavorite command that records calls in FAVORITES. Before each test the
 * config file is saved and overwritten with the gambit role. After each test it is restored, any
 * screen is closed, and #mode mode_respawns is reset to 0. Tests that use the client go through
 * client(), which puts that player back in the lobby with no tags or pending kit.
 */
package com.prilerio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.prilerio.client.kit.KitCatalog;
import com.prilerio.client.kit.KitMenu;
import com.prilerio.client.kit.KitScreen;
import com.prilerio.client.kit.KitSelectionRules;
import com.prilerio.client.kit.PendingKit;
import com.prilerio.client.kit.RandomKit;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.loading.Launcher;

class KitTest {
    /**
     * role() overwrites this relative file, and saveRole/restoreRole keep its prior content, or
     * its absence, across each test.
     */
    private static final Path CONFIG = Path.of("kubejs/data/gambit_server_config.json");
    /**
     * Static, so it grows across tests, and assertions read only its last entry.
     */
    private static final List<String> FAVORITES = new ArrayList<>();
    /**
     * Null means the file did not exist, so restoreRole deletes it.
     */
    private String savedConfig;

    @BeforeAll
    static void runFolder() throws Exception {
        // Runs with no lines only to boot the host, so Launcher.server exists before the command
        // below is registered.
        Host.run();
        // The sample run folder's loadout functions (every kit but gunslinger); here covert's gives no kit tag.
        Path selectors = Files.createDirectories(Path.of("datapacks/kits/data/gun/functions/selectors"));
        // The source path is relative to the working directory. Files already present are
        // replaced.
        try (var samples = Files.list(Path.of("../../stubs/run/datapacks/gambit/data/gun/functions/selectors"))) {
            for (Path file : samples.toList()) Files.copy(file, selectors.resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        }
        // Written after the copy so it overrides covert's sample. It adds only covert_items, which
        // makes covert answer code 5.
        Files.writeString(selectors.resolve("covert.mcfunction"), "tag @s add covert_items\n");
        // Stands in for the network's favourite command, which this mod only dispatches.
        Launcher.server.m_129892_().m_82094_().register(Commands.m_82127_("gambitfavorite").then(Commands.m_82127_("set")
                .then(Commands.m_82129_("kit", StringArgumentType.word()).executes(c -> {
                    String kit = StringArgumentType.getString(c, "kit");
                    // Records "name kit" for the tests to read.
                    FAVORITES.add(c.getSource().m_81373_().m_6302_() + " " + kit);
                    // Also tags the player gambit_favorite_<kit>.
                    c.getSource().m_81373_().m_20049_("gambit_favorite_" + kit);
                    return 1;
                }))));
    }

    @BeforeEach
    void saveRole() throws Exception {
        savedConfig = Files.exists(CONFIG) ? Files.readString(CONFIG) : null;
        role("gambit");
    }

    @AfterEach
    void restoreRole() throws Exception {
        if (savedConfig == null) Files.deleteIfExists(CONFIG);
        else Files.writeString(CONFIG, savedConfig);
        // The close and the respawn score reset stop TDM settings from d3 and the pending tests
        // from reaching the next test.
        Host.run("close", "score #mode mode_respawns 0");
    }

    private static void role(String role) throws Exception {
        Files.createDirectories(CONFIG.getParent());
        // Replaces the whole file with a single server_role key.
        Files.writeString(CONFIG, "{\"server_role\": \"" + role + "\"}");
    }

    /** The client's player (whoever logged in first), put in the lobby with no kit state. */
    private static String client() {
        // Same rule as in HudAndVoteTest.me: the player returned is whoever logged in first, not
        // always KitClient.
        if (Launcher.server == null || Launcher.server.m_6846_().m_11255_("KitClient") == null) Host.run("login KitClient");
        Host.run("close");
        ServerPlayer p = Launcher.clientPlayer;
        // All tags are wiped, then gun_in_lobby is added back. The ten ticks let tick-driven kit
        // logic run on this reset state.
        p.m_19880_().clear();
        PendingKit.clear(p);
        p.m_284127_(Launcher.server.level(Level.f_46428_));
        String name = p.m_6302_();
        Host.run("gamemode " + name + " adventure", "tag " + name + " add gun_in_lobby", "tp " + name + " 100 64 100", "tick 10");
        return name;
    }

    private static Set<String> tags(String name) { return Launcher.player(name).m_19880_(); }

    /** A console click on the centre of the open screen's widget with this label. */
    private static String click(String label) {
        // Returns the first widget that passes its flag check and has an exactly equal label. The
        // centre uses integer halves, so a widget at x 20 with width 101 is clicked at x 70.
        for (AbstractWidget w : Launcher.client.f_91080_.widgets)
            if (w.f_93624_ && w.m_6035_().getString().equals(label))
                return "click " + (w.m_252754_() + w.m_5711_() / 2) + " " + (w.m_252907_() + w.m_93694_() / 2);
        throw new AssertionError("No widget " + label);
    }

    /** Opens /kits, then double-clicks the kit's card (the widget is looked up once the screen is open). */
    private static List<String> pick(String kit, String... after) {
        List<String> out = Host.run("/kits", "tick");
        // The two clicks are built after "/kits" and "tick" have run, because click() reads the
        // screen that is open at call time.
        out.addAll(Host.run(click(kit), click(kit)));
        out.addAll(Host.run(after));
        return out;
    }

    private static boolean drawn(String text) {
        // Matches by prefix, unlike HudAndVoteTest's suffix match, so a partial text such as "Your
        // kit will be" matches the full message.
        return Host.run("render").stream().anyMatch(l -> l.startsWith("[render] text \"" + text));
    }

    @Test
    void d1KitsOpensTheKitScreenWithItsDataSlots() throws Exception {
        String me = client();
        List<String> out = Host.run("/kits", "tick");
        assertTrue(out.contains("[menu → " + me + "] \"Choose your kit\" 0 slots"), out.toString());
        assertTrue(out.contains("[screen] KitScreen \"Choose your kit\""), out.toString());
        // selected, lock, confirmation, response, deferred, favourite mode
        assertTrue(out.contains("[menu → " + me + "] data 0 = -1") && out.contains("[menu → " + me + "] data 5 = 0"), out.toString());
        assertTrue(drawn("CHOOSE KIT") && drawn("Select") && drawn("Done"));

        // Joining combat closes the open menu; /kits then only gives the combat message.
        out = Host.run("tag " + me + " add gun_in_match", "tick", "/kits");
        assertTrue(out.contains("[menu → " + me + "] closed") && out.contains("[screen] closed"), out.toString());
        assertTrue(out.contains("[chat → " + me + "] [Gambit] Kits are locked in combat. Use a kit pad or wait for the lobby."));

        // A spectator may browse but not select.
        Host.run("tag " + me + " remove gun_in_match", "gamemode " + me + " spectator", "/kits", "tick");
        assertTrue(drawn("Spectators can browse"));
        // In spectator mode a double click sends no button line, and the screen stays open.
        out = Host.run(click("Ranger"), click("Ranger"), "tick");
        assertFalse(out.stream().anyMatch(l -> l.contains("button")), out.toString());
        assertInstanceOf(KitScreen.class, Launcher.client.f_91080_);
    }

    @Test
    void d2PicksReachTheServerAndTheScreenShowsTheAnswer() throws Exception {
        String me = client();
        // Double click selects: the server runs gun:selectors/ranger.
        List<String> out = pick("Ranger", "tick");
        // The menu button id sent for Ranger is 5.
        assertTrue(out.contains("[menu ← " + me + "] button 5"), out.toString());
        assertTrue(tags(me).contains("ranger"));
        assertTrue(drawn("Ranger selected"));
        // Arrows browse, Select sends; a quick second pick is throttled.
        Host.run("key up", "tick");
        Host.run(click("Select"), "tick");
        // This Select comes within the ten-tick throttle after the Ranger pick, so it is refused.
        assertTrue(drawn("Please try again"));
        // The second pick leaves only its own kit tag.
        Host.run("tick 10", click("Select"), "tick");
        assertTrue(tags(me).contains("assault") && !tags(me).contains("ranger") && drawn("Assault selected"), tags(me).toString());
        // A kit whose function is missing.
        out = Host.run("tick 10", click("Gunslinger"), click("Gunslinger"), "tick");
        assertTrue(out.contains("[chat → " + me + "] [Gambit] This kit is unavailable: its loadout function is missing."));
        assertTrue(drawn("Kit unavailable"));

        // In the hub the list picks a favourite, dispatched as the player.
        Host.run("close");
        // The menu is closed first, so the next /kits opens a fresh menu in the hub role.
        role("hub");
        pick("Sniper", "tick");
        assertEquals(me + " sniper", FAVORITES.get(FAVORITES.size() - 1));
        assertTrue(drawn("FAVORITE KIT") && drawn("Favorite saved"));
    }

    @Test
    void d3DeferredAndRandomKitsApplyOnTheHelperCommands() {
        String me = client();
        Host.run("op " + me);
        // Random in the lobby, rolled once when the match starts.
        pick("Random", "close");
        assertTrue(tags(me).contains(RandomKit.TAG));
        Host.run("tag " + me + " remove gun_in_lobby", "tag " + me + " add gun_in_match", "tag " + me + " add Red",
                "/gambitkitresolve");
        Set<String> rolled = new HashSet<>(tags(me));
        assertTrue(rolled.contains(RandomKit.RESOLVED) && KitCatalog.KITS.stream().anyMatch(k -> rolled.contains(k.id())));
        // A second resolve changes no tags.
        Host.run("/gambitkitresolve");
        assertEquals(rolled, tags(me));

        // In TDM combat a pick waits for the respawn, survives it, and /gambitkitrespawn applies it.
        Host.run("tag " + me + " add gambit_primary_queue", "score #mode mode_respawns 1");
        List<String> out = pick("Sniper", "tick");
        assertTrue(out.contains("[chat → " + me + "] [Gambit] Your kit will be updated when you respawn."), out.toString());
        assertTrue(drawn("Your kit will be"));
        // The pending sniper pick survives the death and respawn. The helper then applies it and
        // drops the random tag.
        Host.run("close", "die " + me, "respawn " + me, "/gambitkitrespawn");
        assertTrue(tags(me).contains("sniper") && !tags(me).contains(RandomKit.TAG), tags(me).toString());
        assertEquals(-1, PendingKit.selected(Launcher.player(me)));
    }

    @Test
    void d4TicksAndSessionsKeepPadOverrideAndRandomRight() {
        String me = client();
        // A pad is three blocks under the player: picking on it sets the override tag, leaving drops it.
        Host.run("tag " + me + " add Red", "tp " + me + " 40 70 40", "block 40 69 40 minecraft:orange_wool",
                "block 40 68 40 minecraft:spruce_planks", "block 40 67 40 minecraft:bedrock");
        pick("Assault");
        assertTrue(tags(me).contains("assault") && tags(me).contains("gambit_kit_menu_override"));
        // Moving one block off the pad and ticking removes the override.
        Host.run("tp " + me + " 41 70 40", "tick");
        assertFalse(tags(me).contains("gambit_kit_menu_override"));

        // Back in the lobby a resolved random kit is re-armed, and a pending pick outside TDM is dropped.
        Host.run("tag " + me + " remove Red", "tag " + me + " add gambit_random_kit", "tag " + me + " add gambit_random_kit_resolved");
        PendingKit.select(Launcher.player(me), 3);
        Host.run("tick");
        assertTrue(tags(me).contains(RandomKit.TAG) && !tags(me).contains(RandomKit.RESOLVED) && !tags(me).contains("assault"));
        assertEquals(-1, PendingKit.selected(Launcher.player(me)));

        // Logging out leaves neither the override nor a pending pick.
        Host.run("login KitLeaver vanilla", "tag KitLeaver add gambit_kit_menu_override");
        ServerPlayer leaver = Launcher.player("KitLeaver");
        PendingKit.select(leaver, 2);
        Host.run("logout KitLeaver");
        assertFalse(leaver.m_19880_().contains("gambit_kit_menu_override"));
        assertEquals(-1, PendingKit.selected(leaver));
    }

    @Test
    void d5KeyBSendsKitsWhenTheServerHasIt() {
        String me = client();
        assertTrue(Host.run("key B", "tick").contains("[menu → " + me + "] \"Choose your kit\" 0 slots"));
        // Without /kits in the server's tree, the key does nothing.
        var commands = Launcher.client.connection.commands;
        Host.run("close");
        // An empty dispatcher has no /kits. The finally block restores the real one so later tests
        // can still use the key.
        Launcher.client.connection.commands = new com.mojang.brigadier.CommandDispatcher<>();
        try {
            assertFalse(Host.run("key B", "tick").stream().anyMatch(l -> l.startsWith("[menu")));
        } finally {
            Launcher.client.connection.commands = commands;
        }
    }

    @Test
    void d6LockedArmourCannotBeSwapped() {
        // The locked iron helmet refuses the golden one in the login gamemode, but after switching
        // to creative the swap goes through.
        List<String> out = Host.run("login KitArmour vanilla", "use KitArmour minecraft:iron_helmet{GambitLockedArmor:1b}",
                "use KitArmour minecraft:golden_helmet", "gamemode KitArmour creative", "use KitArmour minecraft:golden_helmet");
        assertEquals(List.of("[use KitArmour] minecraft:iron_helmet worn on head", "[use KitArmour] minecraft:golden_helmet refused",
                "[use KitArmour] minecraft:golden_helmet worn on head"), out.stream().filter(l -> l.startsWith("[use")).toList());
    }

    @Test
    void lockReasonCodesFollowTheirOrder() {
        // Each case pins one branch. Arena combat gives 3 in gambit with the first flag true, and
        // 1 in hub with it false. An empty set in gambit with the fifth argument false gives 2.
        assertEquals(3, KitSelectionRules.lockReason(Set.of("gambit_arena_combat"), true, true, "gambit", true));
        assertEquals(3, KitSelectionRules.lockReason(Set.of("gambit_arena_spectator"), false, true, "hub", true));
        assertEquals(1, KitSelectionRules.lockReason(Set.of("gambit_arena_combat"), false, true, "hub", true));
        assertEquals(2, KitSelectionRules.lockReason(Set.of("gun_in_lobby"), false, true, "hub", true));
        assertEquals(0, KitSelectionRules.lockReason(Set.of("gambit_arena_active", "Red"), false, true, "arena", false));
        assertEquals(2, KitSelectionRules.lockReason(Set.of("gambit_arena_active", "Red"), false, false, "arena", false));
        assertEquals(4, KitSelectionRules.lockReason(Set.of("gambit_arena_queue"), false, true, "arena", false));
        assertEquals(2, KitSelectionRules.lockReason(Set.of("gun_in_lobby"), false, true, "arena", false));
        Set<String> tdm = Set.of("gun_in_match", "gambit_primary_queue", "Blue");
        // The six-argument overload's last flag turns the same TDM combat set from 1 into 0.
        assertEquals(0, KitSelectionRules.lockReason(tdm, false, true, "gambit", false, true));
        assertEquals(1, KitSelectionRules.lockReason(tdm, false, true, "gambit", false, false));
        assertEquals(0, KitSelectionRules.lockReason(Set.of("Blue"), false, true, "gambit", true));
        assertEquals(1, KitSelectionRules.lockReason(Set.of("gun_in_match"), false, true, "gambit", true));
        assertEquals(0, KitSelectionRules.lockReason(Set.of("in_range"), false, false, "gambit", false));
        assertEquals(2, KitSelectionRules.lockReason(Set.of(), false, true, "gambit", false));
    }

    @Test
    void kitMenuGuardsThrottleCodesAndConfirmationWrap() throws Exception {
        // Running /kits as KitGuard leaves a KitMenu open on it, which is read back below.
        Host.run("login KitGuard vanilla", "login KitOther vanilla", "gamemode KitGuard adventure",
                "tag KitGuard add gun_in_lobby", "as KitGuard /kits");
        ServerPlayer guard = Launcher.player("KitGuard");
        KitMenu menu = (KitMenu) guard.f_36096_;
        // Only the owner, ids 0-10 outside favourite mode.
        assertFalse(menu.m_6366_(Launcher.player("KitOther"), 3));
        assertFalse(menu.m_6366_(guard, -1) || menu.m_6366_(guard, 11));
        assertEquals(0, menu.confirmation());
        // A pick, a throttled one that does not restart the wait, then one after ten ticks.
        assertTrue(menu.m_6366_(guard, 3));
        Host.run("tick 5");
        // Five ticks after an accepted pick, the next one is throttled with response 3. The
        // accepted pick at tick 10 shows the refusal did not restart the wait.
        assertFalse(menu.m_6366_(guard, 5));
        assertEquals(3, menu.response());
        Host.run("tick 5");
        assertTrue(menu.m_6366_(guard, 5));
        // Covert's function gives no kit tag (5); gunslinger has none (4, no throttle); spectators are locked (2).
        Host.run("tick 10");
        // Covert answers 5, and gunslinger answers 4 with no throttle applied.
        assertFalse(menu.m_6366_(guard, 8));
        assertEquals(5, menu.response());
        Host.run("tick 10");
        assertFalse(menu.m_6366_(guard, 9));
        assertEquals(4, menu.response());
        Host.run("tick 10", "gamemode KitGuard spectator");
        assertFalse(menu.m_6366_(guard, 3));
        assertEquals(2, menu.response());
        // The confirmation counter wraps within 15 bits.
        menu.data.get(0).m_8050_(2, 32767);
        menu.m_6366_(guard, 3);
        assertEquals(0, menu.confirmation());
        // A closed menu takes nothing; a menu opened in the hub role (favourite mode) also takes 11, "none".
        guard.m_6915_();
        assertFalse(menu.m_6366_(guard, 4));
        role("hub");
        Host.run("gamemode KitGuard adventure", "as KitGuard /kits");
        menu = (KitMenu) guard.f_36096_;
        // In hub favourite mode, id 11 clears the favourite: it dispatches "none" and answers 7.
        assertTrue(menu.m_6366_(guard, 11));
        assertEquals("KitGuard none", FAVORITES.get(FAVORITES.size() - 1));
        assertEquals(7, menu.response());
    }

    @Test
    void pendingKitRangeAndApplyOnlyInTdmCombat() {
        Host.run("login KitPending vanilla", "op KitPending");
        ServerPlayer p = Launcher.player("KitPending");
        // Index 11 is out of range for a pending pick, so nothing is stored.
        PendingKit.select(p, 11);
        assertEquals(-1, PendingKit.selected(p));
        PendingKit.select(p, 4);
        // Outside TDM combat, apply returns 0 and still clears the pending pick.
        assertEquals(0, PendingKit.apply(p));
        assertEquals(-1, PendingKit.selected(p));
        Host.run("tag KitPending add gun_in_match", "tag KitPending add gambit_primary_queue", "tag KitPending add Blue",
                "tag KitPending add assault", "score #mode mode_respawns 1");
        PendingKit.select(p, 4);
        // Index 4 applies sniper and removes the earlier assault tag.
        assertEquals(1, PendingKit.apply(p));
        assertTrue(p.m_19880_().contains("sniper") && !p.m_19880_().contains("assault"));
        // A pending random pick both rolls and resolves, leaving exactly one kit id.
        PendingKit.select(p, RandomKit.INDEX);
        assertEquals(1, PendingKit.apply(p));
        assertTrue(p.m_19880_().contains(RandomKit.TAG) && p.m_19880_().contains(RandomKit.RESOLVED));
        assertEquals(1, KitCatalog.KITS.stream().filter(k -> p.m_19880_().contains(k.id())).count());
    }

    @Test
    void randomKitResolvesOnceAndReArms() {
        Host.run("login KitRandom vanilla", "tag KitRandom add assault");
        ServerPlayer p = Launcher.player("KitRandom");
        // Only a player who chose random is re-armed.
        RandomKit.resetBeforeMatch(p);
        assertTrue(p.m_19880_().contains("assault"));
        assertEquals(0, RandomKit.resolve(p));
        // Selecting random replaces every tag with the random tag alone.
        RandomKit.select(p);
        assertEquals(Set.of(RandomKit.TAG), p.m_19880_());
        assertEquals(1, RandomKit.resolve(p));
        Set<String> rolled = Set.copyOf(p.m_19880_());
        // The three tags are the random tag, the resolved tag and one rolled kit id.
        assertEquals(3, rolled.size());
        assertEquals(0, RandomKit.resolve(p));
        assertEquals(rolled, p.m_19880_());
        RandomKit.resetBeforeMatch(p);
        assertEquals(Set.of(RandomKit.TAG), p.m_19880_());
        assertEquals(1, RandomKit.resolve(p));
    }

    @Test
    void screenFeedbackByResponseCodeAndCloseAfterResultPick() {
        String me = client();
        Host.run("/kits", "tick");
        // Gunslinger always answers 4 and changes nothing; the menu then carries each code to the screen.
        String[] messages = {"Selection failed", "Selection confirmed", "Selection locked", "Please try again",
                "Kit unavailable", "Selection failed", "Your kit will be", "Favorite cleared"};
        for (int code = 0; code < messages.length; code++) {
            // Ten ticks clear the throttle. Gunslinger's answer, 4, is then overwritten in slot 3
            // by the code under test, and the tick carries it to the screen.
            Host.run("tick 10", click("Gunslinger"), click("Gunslinger"));
            Launcher.clientPlayer.f_36096_.data.get(0).m_8050_(3, code);
            Host.run("tick");
            assertTrue(drawn(messages[code]), "code " + code);
        }
        Host.run("close", "op " + me);
        // In the vote's result phase a successful pick closes the screen.
        String result = "{\"round\":\"kit1\",\"phase\":\"result\",\"seconds\":5,\"selected\":0,\"notice\":\"\",\"open\":false,"
                + "\"options\":[{\"index\":0,\"name\":\"Harbor\",\"mode\":\"TDM\",\"votes\":1}]}";
        Host.run("/gambitvoteui send " + me + " " + result);
        try {
            List<String> out = pick("Ranger", "tick");
            assertTrue(out.contains("[screen] closed"), out.toString());
            assertNull(Launcher.client.f_91080_);
        } finally {
            // Sends an idle snapshot even on failure, so the result phase does not reach later
            // tests.
            List<String> out = Host.run("/gambitvoteui send " + me + " {\"round\":\"kit1\",\"phase\":\"idle\",\"seconds\":0,"
                    + "\"selected\":-1,\"notice\":\"\",\"open\":false,\"options\":[]}");
            assertFalse(out.stream().anyMatch(l -> l.contains("Invalid")), out.toString());
        }
    }
}
