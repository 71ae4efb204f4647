/*
 * Runs a client-only rehearsal of match HUD scenes driven by the /uitest command tree, using
 * sample data and no server traffic. Starting a scene resets shared static state (scene, age,
 * index, tour flags and fake boss-bar ids), and enter() then sets up that scene's titles or bars.
 * The client tick advances age, plays timed cues once per second and ends the scene or moves a
 * tour forward after 160 ticks. Login, logout, level unload, a dead or missing player, or
 * PresentationSamples.allowed turning false all route through stop(), which undoes every visual
 * the rehearsal added.
 */
package com.prilerio.client.hud;

import com.prilerio.client.GambitMessages;
import com.prilerio.client.vote.VoteClient;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.BossEvent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gambitclient", value = Dist.CLIENT)
public final class UiRehearsal {
    /**
     * An empty string means no rehearsal is running; active() depends on this, so stop() must
     * reset it to "".
     */
    private static String scene = "";
    /**
     * Ticks since the current scene was entered; state() divides it by 20 to get whole seconds for
     * the sample HUD.
     */
    private static int age;
    /**
     * Position in PresentationSamples.NAMES during a tour; start() sets it to 0 and tick()
     * pre-increments it, so a tour continues from NAMES index 1 after its first scene.
     */
    private static int index;
    private static boolean tour;
    /**
     * While set, tick() returns before age++, so a tab preview never times out and lasts until
     * stopped.
     */
    private static boolean tabPreview;

    /**
     * Rechecks the allowed rule on every query, so the roster preview vanishes as soon as a vote
     * or match begins, even before the next tick calls stop().
     */
    public static boolean tabActive() {
        return tabPreview && active()
                && PresentationSamples.allowed(HudClient.state(), VoteClient.state().active());
    }

    /**
     * Any scene other than "elimination" maps to id 1, so "tdm" and non-tab scenes both report
     * TDM.
     */
    public static int tabModeId() {
        return scene.equals("elimination") ? 0 : 1;
    }

    public static String tabModeName() {
        return tabModeId() == 1 ? "TDM" : "Elimination";
    }

    /**
     * Ids of the fake boss bars, kept so removeBars() can send a matching remove for each one.
     */
    private static final List<UUID> bars = new ArrayList<>();

    public static boolean tabPreviewBoss(UUID id) {
        return tabActive() && bars.contains(id);
    }

    public static boolean active() {
        return !scene.isEmpty();
    }

    public static HudState state() {
        return active() ? PresentationSamples.state(scene, age / 20) : HudState.EMPTY;
    }

    @SubscribeEvent
    public static void commands(RegisterClientCommandsEvent event) {
        // Bare /uitest starts a full tour at the "queue" scene, while /uitest <name> plays that
        // single scene and then finishes.
        var root = Commands.m_82127_("uitest").executes(c -> start("queue", true));
        root.then(Commands.m_82127_("stop").executes(c -> {
            stop();
            return 1;
        }));
        // /uitest tab with no argument defaults to the TDM roster.
        root.then(Commands.m_82127_("tab").executes(c -> startTab("tdm"))
                .then(Commands.m_82127_("tdm").executes(c -> startTab("tdm")))
                .then(Commands.m_82127_("elimination").executes(c -> startTab("elimination"))));
        for (String name : PresentationSamples.NAMES)
            root.then(Commands.m_82127_(name).executes(c -> start(name, false)));
        event.getDispatcher().register(root);
    }

    private static int startTab(String name) {
        // Sets tabPreview only after start() succeeds, because start() calls stop() and that
        // clears the flag.
        if (start(name, false) == 0) return 0;
        tabPreview = true;
        Minecraft.m_91087_().f_91074_.m_5661_(GambitMessages.staff(
                ChatFormatting.GRAY,
                "Hold your player-list key (TAB by default) to inspect the sample match roster. /uitest stop exits."), false);
        return 1;
    }

    private static int start(String name, boolean all) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || !PresentationSamples.allowed(HudClient.state(),
                VoteClient.state().active())) {
            if (mc.f_91074_ != null) mc.f_91074_.m_5661_(GambitMessages.staff(
                    ChatFormatting.YELLOW,
                    "UI preview is available in the lobby or range, outside voting and matches."), false);
            return 0;
        }
        // Clearing first removes the bars and tab flag of any earlier scene before the new one
        // sets its own.
        stop();
        tour = all;
        index = 0;
        enter(name);
        mc.f_91074_.m_5661_(GambitMessages.staff(ChatFormatting.GRAY,
                "Private UI preview · sample values only · /uitest stop to exit. No match or stats."), false);
        return 1;
    }

    private static void enter(String name) {
        // Each tour step removes the previous scene's bars so they never pile up between scenes.
        removeBars();
        scene = name;
        age = 0;
        Minecraft mc = Minecraft.m_91087_();
        // Resets title timing before any scene shows titles, so results and spectator titles and
        // tick() countdown titles all use the same timing.
        mc.f_91065_.m_168684_(5, 30, 10);
        if (name.equals("results")) {
            mc.f_91065_.m_168711_(Component.m_237113_("PREVIEW · Red 30 — Blue 24"));
            mc.f_91065_.m_168714_(Component.m_237113_("Red wins").m_130940_(ChatFormatting.RED));
            mc.f_91074_.m_5661_(GambitMessages.staff(
                    ChatFormatting.GRAY, "Preview round: 8 kills · 3 deaths · 2 assists · 240.0 damage."), false);
        } else if (name.equals("spectator")) {
            mc.f_91065_.m_168711_(Component.m_237113_("PREVIEW · Conquest · 24m"));
            mc.f_91065_.m_168714_(Component.m_237113_("Killed by PlayerTwo"));
        } else if (name.equals("tdm") || name.equals("elimination")) {
            boolean tdm = name.equals("tdm");
            // Progress matches the label: 21/30 is 0.70 and 17/30 is about 0.5667 in TDM; 3 and 2
            // alive out of 5 give 0.60 and 0.40.
            bar(tdm ? "Red 21 / 30" : "Red 3 alive", BossEvent.BossBarColor.RED, tdm ? .70F : .60F);
            bar(tdm ? "Blue 17 / 30" : "Blue 2 alive", BossEvent.BossBarColor.BLUE, tdm ? .56666666F : .40F);
        }
    }

    // Shows a client-only boss bar by feeding a local add packet to the boss overlay.
    private static void bar(String text, BossEvent.BossBarColor color, float progress) {
        // ServerBossEvent only builds the data and its UUID; the bar appears because the add
        // packet is handed straight to the client overlay.
        var boss = new ServerBossEvent(Component.m_237113_("PREVIEW · " + text), color, BossEvent.BossBarOverlay.PROGRESS);
        boss.m_142711_(progress);
        bars.add(boss.m_18860_());
        Minecraft.m_91087_().f_91065_.m_93090_().m_93711_(ClientboundBossEventPacket.m_178639_(boss));
    }

    private static void removeBars() {
        for (UUID id : bars)
            Minecraft.m_91087_().f_91065_.m_93090_().m_93711_(ClientboundBossEventPacket.m_178641_(id));
        bars.clear();
    }

    private static void stop() {
        removeBars();
        scene = "";
        age = 0;
        tour = false;
        tabPreview = false;
    }

    @SubscribeEvent
    public static void login(ClientPlayerNetworkEvent.LoggingIn e) {
        stop();
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut e) {
        stop();
    }

    @SubscribeEvent
    public static void unload(LevelEvent.Unload e) {
        // The check on e.getLevel() decides whether this unload ends the rehearsal; any other
        // unload leaves it running.
        if (e.getLevel().m_5776_()) stop();
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e) {
        // A dead or missing player, or a change into lobby-forbidden state, ends the rehearsal
        // straight away.
        if (e.phase != TickEvent.Phase.END || !active()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || !mc.f_91074_.m_6084_() || !PresentationSamples.allowed(HudClient.state(),
                VoteClient.state().active())) {
            stop();
            return;
        }
        if (tabPreview) return;
        age++;
        // 160 ticks make each scene about 8 seconds at 20 ticks per second; a tour then enters the
        // next name until NAMES runs out.
        if (age >= 160) {
            if (tour && ++index < PresentationSamples.NAMES.size()) enter(PresentationSamples.NAMES.get(index));
            else {
                stop();
                mc.f_91074_.m_5661_(GambitMessages.staff(ChatFormatting.GREEN,
                        "UI preview finished."), false);
            }
            return;
        }
        // Cues fire only on whole seconds and are skipped while mc.f_91080_ is set. Age is already
        // 20 at the first check, so second 0 never plays.
        if (mc.f_91080_ != null || age % 20 != 0) return;
        int second = age / 20;
        // Seconds 1 to 3 show 3, 2, 1 and second 4 shows "Fight!".
        if (scene.equals("start") && second <= 4) {
            mc.f_91065_.m_168711_(Component.m_237113_("PREVIEW · Last team standing wins"));
            mc.f_91065_.m_168714_(Component.m_237113_(second < 4 ? Integer.toString(4 - second) : "Fight!"));
        } else if (scene.equals("respawn") && second <= 5)
            mc.f_91065_.m_93063_(Component.m_237113_("PREVIEW · " + (second < 5
                    ? "Respawning in " + (5 - second) + "..." : "Respawned · First to 30 kills")), false);
        else if (scene.equals("notifications") && second == 1)
            mc.f_91074_.m_5661_(GambitMessages.staff(ChatFormatting.GREEN,
                    "Preview queued · Lobby 1 · 1/2 players. Use /arena leave to leave."), false);
        else if (scene.equals("notifications") && second == 3)
            mc.f_91065_.m_93063_(Component.m_237113_("PREVIEW · Match point · Red needs 3 kills")
                    .m_130940_(ChatFormatting.YELLOW), false);
    }

    private UiRehearsal() {
    }
}
