/*
 * Paints the pieces of the stone-look match menu as flat rectangles through MenuStyle.Painter,
 * using the gray and gold palette below. Cards and footers are plain fills. tray and inset share
 * one recessed edge scheme, a dark top/left edge and a light bottom/right edge, over different
 * base colors.
 */
package com.prilerio.client.ui;

/** Palette and flat geometry for the stone-styled match menu. */
public final class StoneStyle {
    public static final float PANEL_TINT = 0.44444445F;
    public static final int PANEL = 0xFF585858;
    public static final int CARD = 0xFF434343;
    public static final int HOVER = 0xFF505050;
    public static final int TRAY = 0xFF303030;
    public static final int FOOTER = 0xFF494949;
    public static final int WELL = 0xFF363636;
    public static final int INK = 0xFFF3EEE3;
    public static final int MUTED = 0xFFD8D3C9;
    public static final int GOLD = 0xFFEFD398;
    public static final int EDGE_LIGHT = 0xFF777777;
    public static final int EDGE_DARK = 0xFF242424;

    private StoneStyle() {
    }

    public static void card(MenuStyle.Painter painter, int x, int y, int width, int height, boolean focused) {
        painter.fill(x, y, x + width, y + height, focused ? HOVER : CARD);
    }

    public static void footer(MenuStyle.Painter painter, int x, int y, int width, int height) {
        painter.fill(x, y, x + width, y + height, FOOTER);
        // Only the top edge gets a light line, which separates the footer from what sits above it.
        painter.fill(x, y, x + width, y + 1, EDGE_LIGHT);
    }

    public static void tray(MenuStyle.Painter painter, int x, int y, int width, int height) {
        painter.fill(x, y, x + width, y + height, TRAY);
        // The dark and light edges each skip one end, so the top-right and bottom-left corner
        // pixels keep the base color.
        painter.fill(x, y, x + width - 1, y + 1, EDGE_DARK);
        painter.fill(x, y + 1, x + 1, y + height - 1, EDGE_DARK);
        painter.fill(x + 1, y + height - 1, x + width, y + height, EDGE_LIGHT);
        painter.fill(x + width - 1, y + 1, x + width, y + height - 1, EDGE_LIGHT);
    }

    public static void selection(MenuStyle.Painter painter, int x, int y, int width, int height) {
        // A 1-pixel gold outline drawn over whatever fill is already there; the interior is left
        // untouched.
        painter.fill(x, y, x + width, y + 1, GOLD);
        painter.fill(x, y + height - 1, x + width, y + height, GOLD);
        painter.fill(x, y + 1, x + 1, y + height - 1, GOLD);
        painter.fill(x + width - 1, y + 1, x + width, y + height - 1, GOLD);
    }

    public static void focus(MenuStyle.Painter painter, int x, int y, int width, int height) {
        // Draws a 6-pixel L bracket at each corner. With side = 1 and row = 1, the bottom-right
        // corner gets a horizontal arm from x + width - 6 on the last row and a vertical arm from
        // y + height - 6 on the last column.
        for (int side = 0; side < 2; side++) for (int row = 0; row < 2; row++) {
            int xx = side == 0 ? x : x + width - 6;
            int yy = row == 0 ? y : y + height - 1;
            painter.fill(xx, yy, xx + 6, yy + 1, MUTED);
            xx = side == 0 ? x : x + width - 1;
            yy = row == 0 ? y : y + height - 6;
            painter.fill(xx, yy, xx + 1, yy + 6, MUTED);
        }
    }

    public static void inset(MenuStyle.Painter painter, int x, int y, int width, int height) {
        painter.fill(x, y, x + width, y + height, WELL);
        painter.fill(x, y, x + width - 1, y + 1, EDGE_DARK);
        painter.fill(x, y + 1, x + 1, y + height - 1, EDGE_DARK);
        painter.fill(x + 1, y + height - 1, x + width, y + height, EDGE_LIGHT);
        painter.fill(x + width - 1, y + 1, x + width, y + height - 1, EDGE_LIGHT);
    }

    public static void check(MenuStyle.Painter painter, int x, int y) {
        // Four 2-pixel-wide gold blocks, stepping down and then up, form an 8-pixel tick with no
        // backing square.
        painter.fill(x, y + 3, x + 2, y + 5, GOLD);
        painter.fill(x + 2, y + 5, x + 4, y + 7, GOLD);
        painter.fill(x + 4, y + 2, x + 6, y + 5, GOLD);
        painter.fill(x + 6, y, x + 8, y + 3, GOLD);
    }
}
