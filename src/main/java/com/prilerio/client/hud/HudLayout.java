package com.prilerio.client.hud;

/** Status-card geometry, shared by the painter and the feed position. */
public record HudLayout(int x, int y, int width, int height, int feedY, int contextY) {
  public static HudLayout of(int width, int height, int lines) {
    // The card is at most 280 wide with 8 px margins, and lines are clamped to 1..4 at 11 px each.
    // For example, 3 lines give h = 41 and feedY = 55.
    int w = Math.min(280, width - 16), h = 8 + Math.max(1, Math.min(4, lines)) * 11;
    return new HudLayout((width - w) / 2, 6, w, h, 6 + h + 8, height - 54);
  }
}
