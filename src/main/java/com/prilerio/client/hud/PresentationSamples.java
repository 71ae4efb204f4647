/*
 * Builds fixed preview HudStates for named rehearsal scenes and decides when previews may run.
 * Every scene uses space ui_rehearsal, and its hint gets a PREVIEW prefix, so the hint line is
 * never empty. Under HudPolicy.statusCard only the waiting and spectating scenes (queue,
 * notifications and spectator) qualify for a card. The start scene's starting phase does not
 * qualify, because the space is not an arena.
 */
package com.prilerio.client.hud;

import java.util.List;

public final class PresentationSamples {
  public static final List<String> NAMES = List.of("queue","start","tdm","elimination","respawn","spectator","downed","results","notifications");
  /**
   * Previews run only with no vote and a live phase of hub, waiting, range or maintenance.
   */
  public static boolean allowed(HudState live, boolean voteActive) {
    return !voteActive && live.active() && List.of("hub","waiting","range","maintenance").contains(live.phase());
  }
  /**
   * seconds matters only for start and respawn. Start is starting for seconds 0 to 3 and playing
   * from 4, and respawn at 2 seconds reads "Respawning in 3s".
   */
  public static HudState state(String name, int seconds) {
    String phase = "playing"; String heading; String detail; String hint; int red = -1, blue = -1; String label = "";
    switch (name) {
      case "queue" -> { phase = "waiting"; heading = "Waiting for players"; detail = "6 queued · 4 more needed"; hint = ""; }
      case "start" -> { phase = seconds < 4 ? "starting" : "playing"; heading = seconds < 4 ? "Get ready" : "Elimination";
        detail = "CryoLab · Elimination"; hint = "Red · Ranger"; }
      case "tdm" -> { heading = "TDM"; detail = "Red Clover · 2:14 elapsed"; hint = "Red · Ranger"; red = 21; blue = 17; label = "first to 30"; }
      case "elimination" -> { heading = "Elimination"; detail = "Canopy: Blight · 1:04 elapsed"; hint = "Blue · Marksman";
        red = 3; blue = 2; label = "alive"; }
      case "respawn" -> { heading = "TDM"; detail = "Red Clover · 2:14 elapsed";
        hint = seconds < 5 ? "Respawning in " + (5 - seconds) + "s" : "Red · Ranger"; }
      case "spectator" -> { phase = "spectating"; heading = "Elimination"; detail = "CryoLab · 1:04 elapsed"; hint = "Eliminated · Spectating Red"; }
      case "downed" -> { heading = "Elimination"; detail = "CryoLab · 1:04 elapsed"; hint = "Downed · Awaiting a revive"; }
      case "results" -> { phase = "results"; heading = "Red wins"; detail = "Red Clover · TDM";
        hint = "/roundsummary for full results"; red = 30; blue = 24; label = "final kills"; }
      case "notifications" -> { phase = "waiting"; heading = "Waiting for players"; detail = "6 queued · 4 more needed";
        hint = "Routine confirmations use chat; urgent cues use the action bar"; }
      default -> throw new IllegalArgumentException("Unknown rehearsal scene");
    }
    return new HudState("ui_rehearsal", phase, heading, detail, "PREVIEW · " + hint, "", red, blue, label, false, "");
  }
  private PresentationSamples() {}
}
