/*
 * Static drawing helpers that fill ARGB rectangles through a MenuStyle.Painter. They let the kit
 * list and preview bays share colors. Each helper only issues fills and keeps no state, so callers
 * such as KitScreen pass their own fill method (g::m_280509_) as the painter.
 */
package com.prilerio.client.kit;

import com.prilerio.client.ui.MenuStyle;

public final class KitStyle {
    public static final int INK = 0xFFF3EEE3, MUTED = 0xFFCAC7BD, GOLD = 0xFFEFD398,
            ROW = 0xAA131619, HOVER = 0xDE34383C, PREVIEW = 0xFFE6E3DB, DARK_INK = 0xFF191B1D;

    private KitStyle() {}

    /**
     * Row background: the preview color wins over the hover color. The accent is used for a 3 px
     * left bar on the preview row and a 4x4 dot near the right edge on the equipped row.
     */
    public static void kitRow(MenuStyle.Painter p, int x, int y, int w, int h,
                              boolean preview, boolean hover, boolean equipped, int accent) {
        p.fill(x, y, x + w, y + h, preview ? 0xEE30363D : hover ? HOVER : ROW);
        if (preview) p.fill(x, y, x + 3, y + h, accent);
        if (equipped) p.fill(x + w - 8, y + h / 2 - 2, x + w - 4, y + h / 2 + 2, accent);
    }

    public static void weaponShadow(MenuStyle.Painter p, int x, int y, int w, int h) {
        p.fill(x, y, x + w, y + h, 0x26000000);
        // A second translucent layer inset 2 px leaves the middle darker than the 2 px rim.
        p.fill(x + 2, y + 2, x + w - 2, y + h - 2, 0x10000000);
    }

    public static void row(MenuStyle.Painter p, int x, int y, int w, int h,
                           boolean preview, boolean hover, boolean equipped) {
        p.fill(x, y, x + w, y + h, preview ? PREVIEW : hover ? HOVER : ROW);
        if (hover) p.fill(x, y + h - 1, x + w, y + h, preview ? DARK_INK : INK);
        // Equipped marker: an 8x8 dark square with a 6x6 gold square inside it, centered
        // vertically. With h = 18, the gold spans y + 6 to y + 12.
        if (equipped) {
            p.fill(x + w - 12, y + (h - 6) / 2 - 1, x + w - 4, y + (h - 6) / 2 + 7,
                    0xFF272727);
            p.fill(x + w - 11, y + (h - 6) / 2, x + w - 5, y + (h - 6) / 2 + 6, GOLD);
        }
    }
    /**
     * Draws a bracket: a 1 px bottom line with 5 px uprights at both bottom corners.
     */
    public static void bay(MenuStyle.Painter p, int x, int y, int w, int h) {
        p.fill(x, y + h - 1, x + w, y + h, 0x887F8384);
        p.fill(x, y + h - 5, x + 1, y + h, 0x887F8384);
        p.fill(x + w - 1, y + h - 5, x + w, y + h, 0x887F8384);
    }
}
