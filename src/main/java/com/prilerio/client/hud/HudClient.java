/*
 * Holds the latest snapshot on the client and paints the status card. accept stores the state, its
 * receive time and its boss UUIDs, and reset clears all three on login, logout and qualifying
 * level unloads. state() hides a snapshot older than 3000 ms, and displayed() gives a rehearsal
 * first and an empty state during a vote. Each frame, beginFrame zeroes vanillaBossBottom, boss
 * raises it for every bar it does not cancel, and render and feedY shift the card and feed down by
 * it.
 */
package com.prilerio.client.hud;

import com.prilerio.client.ui.TextFit;
import com.prilerio.client.vote.VoteClient;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client side of the HUD channel: keeps the latest snapshot and paints the status
 * card below any vanilla boss bars.
 */
@Mod.EventBusSubscriber(modid = "gambitclient", value = Dist.CLIENT)
public final class HudClient {
  private static HudState snapshot = HudState.EMPTY;
  /**
   * Starts at 0, so state() returns EMPTY until the first accept.
   */
  private static long received;
  /** Lowest y vanilla's boss overlay currently reaches, measured this frame. */
  private static int vanillaBossBottom;
  /** Boss ids named by the latest snapshot; hidden while the player list is open. */
  private static Set<UUID> replacedBosses = Set.of();

  /**
   * Phases starting and playing clear the vote UI as the snapshot arrives.
   */
  public static void accept(HudState state, List<UUID> bosses) {
    snapshot = state;
    received = System.currentTimeMillis();
    replacedBosses = Set.copyOf(bosses);
    if (HudPolicy.gameplay(state)) VoteClient.clearForGameplay();
  }
  public static HudState state() {
    // The window includes its end: a snapshot received at 1000 ms is shown at 4000 and hidden at
    // 4001.
    return System.currentTimeMillis() - received <= 3000 ? snapshot : HudState.EMPTY;
  }
  public static void reset() { snapshot = HudState.EMPTY; received = 0; replacedBosses = Set.of(); }

  @SubscribeEvent
  public static void boss(CustomizeGuiOverlayEvent.BossEventProgress event) {
    // Cancelled bars never add to vanillaBossBottom. Otherwise a bar at y 12 with increment 19
    // lifts the bottom to 31.
    if (Minecraft.m_91087_().f_91066_.f_92099_.m_90857_()
        && UiRehearsal.tabPreviewBoss(event.getBossEvent().m_18860_())) event.setCanceled(true);
    else if (Minecraft.m_91087_().f_91066_.f_92099_.m_90857_()
        && (state().space().equals("gambit") || state().space().startsWith("gambit_arena_"))
        && replacedBosses.contains(event.getBossEvent().m_18860_())) event.setCanceled(true);
    else vanillaBossBottom = Math.max(vanillaBossBottom, event.getY() + event.getIncrement());
  }
  /**
   * Zeroing in Pre makes the max cover only this frame's bars; without it the card could only ever
   * move down.
   */
  @SubscribeEvent public static void beginFrame(RenderGuiEvent.Pre event) { vanillaBossBottom = 0; }
  @SubscribeEvent public static void login(ClientPlayerNetworkEvent.LoggingIn event) { reset(); }
  @SubscribeEvent public static void logout(ClientPlayerNetworkEvent.LoggingOut event) { reset(); }
  @SubscribeEvent public static void unload(LevelEvent.Unload event) {
    // Only unloads for which m_5776_ is true clear the snapshot.
    if (event.getLevel().m_5776_()) reset();
  }

  /** A rehearsal takes precedence; a live vote owns the UI band. */
  public static HudState displayed() {
    if (UiRehearsal.active()) return UiRehearsal.state();
    if (VoteClient.state().active()) return HudState.EMPTY;
    return state();
  }
  /** Top of the feed: below the status card, if one is shown, and below vanilla's boss bars. */
  public static int feedY(int width, int height) {
    // Always sizes the card for three lines, unlike render. At width 427 the card gives 6 + 41 + 8
    // = 55, so with bars reaching 31 the feed starts at 86; with no card it starts at 8 + 31 = 39.
    return (HudPolicy.statusCard(displayed()) ? HudLayout.of(width, height, 3).feedY() : 8)
        + vanillaBossBottom;
  }

  @SubscribeEvent
  public static void render(RenderGuiEvent.Post event) {
    Minecraft mc = Minecraft.m_91087_();
    if (mc.f_91074_ == null || mc.f_91080_ != null || mc.f_91066_.f_92062_
        || mc.f_91066_.f_92099_.m_90857_()) return;
    HudState hud = displayed();
    if (!HudPolicy.statusCard(hud)) return;
    var graphics = event.getGuiGraphics();
    // The context takes the third line when there is no hint.
    String hint = hud.hint().isEmpty() ? hud.context() : hud.hint();
    // The heading always counts, so lines runs from 1 to 3.
    int lines = 1 + (hud.detail().isEmpty() ? 0 : 1) + (hint.isEmpty() ? 0 : 1);
    HudLayout base = HudLayout.of(
        mc.m_91268_().m_85445_(), mc.m_91268_().m_85446_(), lines);
    // Shifts y and feedY below the boss bars; contextY stays fixed to the screen bottom.
    HudLayout layout = new HudLayout(base.x(), base.y() + vanillaBossBottom, base.width(),
        base.height(), base.feedY() + vanillaBossBottom, base.contextY());
    // The first text line sits 5 px into the card, and each further line is 11 px lower.
    int y = layout.y() + 5;
    centered(graphics, hud.heading(), layout, y, hud.phase().equals("waiting") ? 0xffffcc55 : 0xffffffff);
    y += 11;
    if (!hud.detail().isEmpty()) {
      centered(graphics, hud.detail(), layout, y, hud.phase().equals("waiting") ? 0xff88ddcc : 0xffcccccc);
      y += 11;
    }
    if (!hint.isEmpty()) {
      centered(graphics, hint, layout, y, 0xffcccccc);
    }
  }
  private static String fit(String text, int width) { Font font = Minecraft.m_91087_().f_91062_;
    return TextFit.fit(text, width, font::m_92895_); }
  private static void centered(GuiGraphics graphics, String text, HudLayout layout, int y, int color) {
    // Text is trimmed to the card width minus 12 and then centred, with a backdrop padded 3 px on
    // each side.
    Font font = Minecraft.m_91087_().f_91062_; text = fit(text, layout.width() - 12);
    int x = layout.x() + (layout.width() - font.m_92895_(text)) / 2;
    graphics.m_280509_(x - 3, y - 1, x + font.m_92895_(text) + 3, y + 9, 0x66000000);
    graphics.m_280056_(font, text, x, y, color, true); }
}
