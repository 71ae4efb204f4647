/*
 * Pure rules on a HudState: HudClient asks gameplay and statusCard, and HudBridge asks bosses for
 * which boss events to forward.
 */
package com.prilerio.client.hud;

import java.util.ArrayList;
import java.util.List;

public final class HudPolicy {
  private HudPolicy() {}

  public static boolean gameplay(HudState state) {
    return state.active() && List.of("starting", "playing").contains(state.phase());
  }

  public static boolean statusCard(HudState state) {
    // Voting, playing, results and idle never show a card. Preparing and starting show one only in
    // gambit_arena_ spaces.
    if (!state.active() || quietHub(state)) return false;
    return switch (state.phase()) {
      case "hub", "waiting", "spectating", "maintenance", "range", "tournament" -> true;
      case "preparing", "starting" -> state.space().startsWith("gambit_arena_");
      default -> false;
    };
  }

  /** A bare hub state with nothing to display. */
  public static boolean quietHub(HudState state) {
    return state.space().equals("hub") && state.phase().equals("hub")
        && state.detail().isEmpty() && state.hint().isEmpty()
        && state.context().isEmpty() && !state.scores();
  }

  public static boolean sidebar(HudState state, String objective) {
    return state.active() && state.sidebar() && state.scores()
        && List.of("pleft_sidebar", "tdm_kills").contains(objective);
  }

  public static List<String> bosses(HudState state) {
    List<String> ids = new ArrayList<>();
    if (!state.active()) return ids;
    // Arena spaces return early, so they never get nextmap. Without scores the list is empty even
    // while voting. The most ids returned is five: nextmap plus four score bars.
    if (state.space().matches("gambit_arena_[a-z0-9_]+")) {
      if (state.scores()) ids.addAll(List.of(state.space() + "_red", state.space() + "_blue"));
      return ids;
    }
    if (List.of("voting", "preparing", "starting").contains(state.phase())) ids.add("nextmap");
    if (state.scores()) ids.addAll(List.of("tdm_red", "tdm_blue", "elim_red", "elim_blue"));
    return ids;
  }
}
