/*
 * Carries one HUD snapshot and converts it both ways. HudBridge parses the command text, sends
 * toJson over the wire, and the client decoder runs parse again, so the same checks hold at both
 * ends.
 */
package com.prilerio.client.hud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/** The HUD snapshot sent to the client. Fields are plain display strings. */
public record HudState(String space, String phase, String heading, String detail, String hint,
    String context, int red, int blue, String scoreLabel, boolean sidebar, String stats) {
  /**
   * The idle phase makes active() false, and scores of -1 make scores() false.
   */
  public static final HudState EMPTY =
      new HudState("", "idle", "", "", "", "", -1, -1, "", false, "");
  public static final List<String> PHASES = List.of("idle", "hub", "waiting", "voting", "preparing",
      "starting", "playing", "results", "spectating", "maintenance", "range", "tournament");
  public boolean active() { return !phase.equals("idle"); }
  /**
   * A score of -1 means no score is shown.
   */
  public boolean scores() { return red >= 0 && blue >= 0; }

  public static HudState parse(String json) {
    // The length is checked before any parsing, with the same 4096 cap the packet uses.
    if (json.length() > 4096) throw new IllegalArgumentException("HUD snapshot too large");
    JsonObject root = JsonParser.parseString(json).getAsJsonObject();
    String phase = text(root, "phase", 20);
    if (!PHASES.contains(phase))
      throw new IllegalArgumentException("Unknown HUD phase");
    // Every key except stats is required: JsonObject.get returns null for a missing key, so the
    // next call throws.
    return new HudState(text(root, "space", 96), phase, text(root, "heading", 96),
        text(root, "detail", 120), text(root, "hint", 120), text(root, "context", 96),
        score(root, "red"), score(root, "blue"), text(root, "scoreLabel", 48),
        root.get("sidebar").getAsBoolean(), root.has("stats") ? text(root, "stats", 120) : "");
  }
  // Rejects control characters and the section sign used for formatting codes.
  private static String text(JsonObject root, String key, int max) {
    String value = root.get(key).getAsString();
    // Also caps each field's length: heading at 96, detail at 120, phase at 20.
    if (value.length() > max || value.chars().anyMatch(c -> c < 32 || c == 127 || c == 167))
      throw new IllegalArgumentException("Invalid HUD text");
    return value;
  }
  private static int score(JsonObject root, String key) {
    // 3.0 gives 3, while 2.5, -2 and non-finite values are rejected; -1 is allowed as the no-score
    // value.
    double value = root.get(key).getAsDouble();
    if (!Double.isFinite(value) || value != Math.floor(value) || value < -1 || value > 1_000_000)
      throw new IllegalArgumentException("Invalid HUD score");
    return (int) value;
  }
  /**
   * Always writes stats, so parse on the other end reads it rather than falling back to "".
   */
  public String toJson() {
    JsonObject root = new JsonObject();
    root.addProperty("space", space); root.addProperty("phase", phase); root.addProperty("heading", heading);
    root.addProperty("detail", detail); root.addProperty("hint", hint); root.addProperty("context", context);
    root.addProperty("red", red); root.addProperty("blue", blue); root.addProperty("scoreLabel", scoreLabel);
    root.addProperty("sidebar", sidebar); root.addProperty("stats", stats); return root.toString();
  }
}
