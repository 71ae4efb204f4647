/*
 * Decides when the grouped Tab board replaces the default one, from the HUD phase, its space and
 * the bridge mode.
 */
package com.prilerio.client.hud;

/** Pure policy for the grouped Tab scoreboard. */
public final class TabPolicy {
  private TabPolicy() {}

  public static boolean teams(HudState hud, String bridgeMode, boolean hasTeams) {
    return hasTeams && customTab(hud, bridgeMode);
  }

  public static boolean customTab(HudState hud, String bridgeMode) {
    // The hub space never qualifies, and spectating qualifies only in TDM or Elimination, compared
    // without regard to case.
    return hud.active() && !hud.space().equals("hub") && switch (hud.phase()) {
      case "starting", "playing", "results" -> true;
      case "spectating" -> "TDM".equalsIgnoreCase(bridgeMode)
          || "Elimination".equalsIgnoreCase(bridgeMode);
      default -> false;
    };
  }

  public static String personal(HudState hud) { return hud.context(); }
}
