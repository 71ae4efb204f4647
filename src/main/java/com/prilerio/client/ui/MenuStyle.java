/*
 * Draws the menu's bevelled widgets as layered rectangles through a Painter, so any fill routine
 * can render them. Each helper paints a base rectangle and then draws edge lines over it. panel,
 * surface and button build on frame, which draws a 1-pixel outer border, a light top/left inner
 * bevel and a dark bottom/right inner bevel.
 */
package com.prilerio.client.ui;

/** Shared Gambit menu palette and drawing helpers. */
public final class MenuStyle {
    public static final int INK = 0xFFE8E8DE;
    public static final int MUTED = 0xFFB2B8B4;
    public static final int ACCENT = 0xFF70CEBE;
    public static final int DARK = 0xFF101615;
    public static final int PANEL = 0xFF252A2C;
    public static final int FACE = 0xFF353C3E;
    public static final int DISABLED = 0xFF292E30;
    public static final int HOVER = 0xFF414A4C;
    public static final int SELECTED = 0xFF304A43;

    private MenuStyle() {
    }

    @FunctionalInterface
    public interface Painter {
        /**
         * Right and bottom are exclusive, so fill(x, y, x + w, y + 1, c) paints one row w pixels
         * wide.
         */
        void fill(int x, int y, int right, int bottom, int color);
    }

    public static void panel(Painter p, int x, int y, int w, int h) {
        p.fill(x, y, x + w, y + h, PANEL);
        // Deterministic speckle pattern drawn without a texture.
        for (int ty = 6; ty < h - 5; ty += 12) {
            for (int tx = 6; tx < w - 5; tx += 12) {
                // Cells sit every 12 pixels from offset 6 and stop short of the edges. The low two
                // bits of a seed hashed from the cell indices pick a 2x2 dot (0), a 3x1 dash (2)
                // or nothing, so cell (0,0) has seed 0 and gets a dot, and the pattern is the same
                // every frame.
                int seed = (tx / 12 * 0x04606F1F) ^ (ty / 12 * 0x000DEE23);
                seed ^= seed >>> 13;
                if ((seed & 3) == 0) {
                    p.fill(x + tx, y + ty, x + tx + 2, y + ty + 2, 0xFF2A2F31);
                } else if ((seed & 3) == 2) {
                    p.fill(x + tx, y + ty, x + tx + 3, y + ty + 1, 0xFF202527);
                }
            }
        }
        frame(p, x, y, w, h, false, false);
        // A dark line over a light line, 41 pixels down and 8 in from each side, forms a grooved
        // divider.
        p.fill(x + 8, y + 41, x + w - 8, y + 42, 0xFF151A1C);
        p.fill(x + 8, y + 42, x + w - 8, y + 43, 0xFF41494B);
    }

    public static void surface(Painter p, int x, int y, int w, int h, boolean selected, boolean focused, boolean enabled) {
        // Selected wins over disabled, and disabled wins over focused; the focused border is drawn
        // only when the widget is enabled.
        p.fill(x, y, x + w, y + h, selected ? SELECTED : (!enabled ? DISABLED : (focused ? HOVER : FACE)));
        frame(p, x, y, w, h, selected, focused && enabled);
    }

    public static void frame(Painter p, int x, int y, int w, int h, boolean selected, boolean focused) {
        int outer = selected ? ACCENT : (focused ? 0xFFCED3C9 : 0xFF111617);
        p.fill(x, y, x + w, y + 1, outer);
        p.fill(x, y + h - 1, x + w, y + h, outer);
        p.fill(x, y + 1, x + 1, y + h - 1, outer);
        p.fill(x + w - 1, y + 1, x + w, y + h - 1, outer);
        int light = selected ? 0xFF58766C : 0xFF586163;
        p.fill(x + 1, y + 1, x + w - 1, y + 2, light);
        p.fill(x + 1, y + 2, x + 2, y + h - 1, light);
        p.fill(x + 2, y + h - 2, x + w - 1, y + h - 1, 0xFF1B2223);
        p.fill(x + w - 2, y + 2, x + w - 1, y + h - 2, 0xFF1B2223);
    }

    public static void button(Painter p, int x, int y, int w, int h, boolean primary, boolean focused, boolean enabled, boolean pressed) {
        if (primary && enabled) {
            p.fill(x, y, x + w, y + h, focused ? 0xFF8DDECD : ACCENT);
            frame(p, x, y, w, h, true, focused);
            // Redraws the top/left bevel brighter, over the one frame already drew.
            p.fill(x + 1, y + 1, x + w - 1, y + 2, 0xFFB1EADD);
            p.fill(x + 1, y + 2, x + 2, y + h - 1, 0xFFB1EADD);
        } else {
            surface(p, x, y, w, h, false, focused, enabled);
        }
        // Pressing darkens the top/left bevel so the button looks sunken; disabled buttons never
        // show it.
        if (pressed && enabled) {
            p.fill(x + 1, y + 1, x + w - 1, y + 2, 0xFF202D2B);
            p.fill(x + 1, y + 2, x + 2, y + h - 1, 0xFF202D2B);
        }
    }

    public static void inset(Painter p, int x, int y, int w, int h) {
        p.fill(x, y, x + w, y + h, 0xFF1B2122);
        // Dark top/left and light bottom/right, the reverse of frame, so the box reads as
        // recessed.
        p.fill(x, y, x + w - 1, y + 1, 0xFF101516);
        p.fill(x, y + 1, x + 1, y + h - 1, 0xFF101516);
        p.fill(x + 1, y + h - 1, x + w, y + h, 0xFF61696A);
        p.fill(x + w - 1, y + 1, x + w, y + h - 1, 0xFF61696A);
    }

    public static void check(Painter p, int x, int y) {
        p.fill(x, y, x + 10, y + 10, ACCENT);
        p.fill(x + 2, y + 4, x + 4, y + 6, DARK);
        p.fill(x + 4, y + 6, x + 6, y + 8, DARK);
        p.fill(x + 6, y + 3, x + 8, y + 6, DARK);
    }

    public static void progress(Painter p, int x, int y, int w, int votes, int total, boolean selected) {
        inset(p, x, y, w, 5);
        if (total <= 0 || votes <= 0) return;
        // Math.min caps votes at a full bar, and the long product avoids int overflow. For w = 52,
        // 3 votes of 4 fill 50 * 3 / 4 = 37 pixels.
        int filled = (int) ((long) (w - 2) * Math.min(votes, total) / total);
        if (filled > 0) {
            p.fill(x + 1, y + 1, x + 1 + filled, y + 4, selected ? ACCENT : 0xFF8B9992);
            p.fill(x + 1, y + 1, x + 1 + filled, y + 2, selected ? 0xFFADE5D7 : 0xFFB6C1B9);
        }
    }
}
