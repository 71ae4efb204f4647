package com.prilerio.client.hud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/** The HUD snapshot sent to the client. Fields are plain display strings. */
public record HudState(String space, String phase, String heading, String detail, String hint,
    String context, int red, int blue, String scoreLabel, boolean sidebar, String stats) {
  /**
   * EMPTY is inactive (phase "idle") and has no scores (-1). It stands in whenever no fresh
   * snapshot exists.
   */
  public static final HudState EMPTY =
      new HudState("", "idle", "", "", "", "", -1, -1, "", false, "");
  public static final List<String> PHASES = List.of("idle", "hub", "waiting", "voting", "preparing",
      "starting", "playing", "results", "spectating", "maintenance", "range", "tournament");
  /**
   * "idle" is the only phase that counts as inactive.
   */
  public boolean active() { return !phase.equals("idle"); }
  public boolean scores() { return red >= 0 && blue >= 0; }

  public static HudState parse(String json) {
    // The length is checked before any JSON work and matches the 4096 wire limit.
    if (json.length() > 4096) throw new IllegalArgumentException("HUD snapshot too large");
    JsonObject d = JsonParser.parseString(json).getAsJsonObject();
    String phase = text(d, "phase", 20);
    // Only the listed phases are accepted, so policy switches never see an unknown value.
    if (!PHASES.contains(phase))
      throw new IllegalArgumentException("Unknown HUD phase");
    // Every key except stats is required. Gson returns null for a missing key, and the call on it
    // throws a RuntimeException, which the send command catches.
    return new HudState(text(d, "space", 96), phase, text(d, "heading", 96),
        text(d, "detail", 120), text(d, "hint", 120), text(d, "context", 96),
        score(d, "red"), score(d, "blue"), text(d, "scoreLabel", 48),
        d.get("sidebar").getAsBoolean(), d.has("stats") ? text(d, "stats", 120) : "");
  }
  // Rejects control characters and the section sign used for formatting codes.
  private static String text(JsonObject d, String key, int max) {
    String s = d.get(key).getAsString();
    // max counts UTF-16 units, and each char is tested on its own.
    if (s.length() > max || s.chars().anyMatch(c -> c < 32 || c == 127 || c == 167))
      throw new IllegalArgumentException("Invalid HUD text");
    return s;
  }
  private static int score(JsonObject d, String key) {
    double value = d.get(key).getAsDouble();
    // Scores must be whole numbers from -1 to 1_000_000, where -1 means no score. 3.0 becomes 3,
    // while 2.5 and NaN are rejected.
    if (!Double.isFinite(value) || value != Math.floor(value) || value < -1 || value > 1_000_000)
      throw new IllegalArgumentException("Invalid HUD score");
    return (int) value;
  }
  public String toJson() {
    JsonObject d = new JsonObject();
    d.addProperty("space", space); d.addProperty("phase", phase); d.addProperty("heading", heading);
    d.addProperty("detail", detail); d.addProperty("hint", hint); d.addProperty("context", context);
    d.addProperty("red", red); d.addProperty("blue", blue); d.addProperty("scoreLabel", scoreLabel);
    // Every key is written, including stats, so a state within the parse limits survives a round
    // trip unchanged.
    d.addProperty("sidebar", sidebar); d.addProperty("stats", stats); return d.toString();
  }
}
