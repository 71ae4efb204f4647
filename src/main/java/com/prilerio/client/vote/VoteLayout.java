/*
 * Computes screen-space rectangles for the vote screen from the window size. of centres a panel
 * capped at 720 by 340 with 12 pixels of margin per side. For a 480 by 270 window that gives a 456
 * by 246 panel at (12, 12), a 182-wide list, 39-high cards and 74 by 20 done button.
 */
package com.prilerio.client.vote;

public record VoteLayout(int x, int y, int width, int height, boolean wide) {
    public record Rect(int x, int y, int width, int height) {}

    public static VoteLayout of(int width, int height) {
        int w = Math.min(720, width - 24), h = Math.min(340, height - 24);
        return new VoteLayout((width - w) / 2, (height - h) / 2, w, h, true);
    }
    public int listWidth() { return Math.max(110, width * 2 / 5); }
    public Rect card(int index) {
        // The space left after 88 pixels of header and footer is split four ways, with 26 as the
        // minimum card height.
        int h = Math.max(26, (height - 88) / 4);
        return new Rect(x, y + 42 + index * h, listWidth(), h);
    }
    public Rect done() { return new Rect(x + width - 74, y + height - 20, 74, 20); }
    public Rect tray() { return new Rect(x - 1, y + 40, listWidth() + 2, height - 62); }
    public Rect winner() { return new Rect(x + listWidth() + 16, y + 42, width - listWidth() - 16, height - 74); }
}
