/*
 * Computes every rectangle of the kit selection screen from the screen size: a kit list on the
 * left, a detail column on the right holding weapon previews above a row of equipment tiles, and
 * two buttons at the bottom. For example, a 480x270 screen gives width 448, height 246, list width
 * 134, card height 15, detail width 161, equipment height 44 and item row height 54.
 */
package com.prilerio.client.kit;

public record KitLayout(int width, int height, int listWidth, int cardHeight) {
    public record Box(int x, int y, int width, int height) {
        /**
         * Half-open bounds: the right and bottom edges fall outside, so neighbouring boxes never
         * both claim a point.
         */
        public boolean contains(int px, int py) {
            return px >= x && px < x + width && py >= y && py < y + height;
        }
    }

    public static KitLayout of(int screenWidth, int screenHeight) {
        int w = Math.min(820, screenWidth - 32);
        int h = Math.min(380, screenHeight - 24);
        // The list takes 30% of the width, clamped to 108 to 210; the 88 pixels of header and
        // footer are removed and the rest is split into ten card rows.
        return new KitLayout(w, h, Math.max(108, Math.min(210, w * 30 / 100)), (h - 88) / 10);
    }

    public int detailX() { return width - detailWidth(); }
    public int detailWidth() { return Math.max(156, Math.min(280, width * 36 / 100)); }
    public Box confirm() {
        int w = (listWidth() - 6) / 2;
        return new Box(listWidth() - w, height - 20, w, 20);
    }
    public Box done() { return new Box(0, height - 20, (listWidth() - 6) / 2, 20); }
    public int detailStart() { return 44; }
    public int equipmentHeight() { return height < 270 ? 44 : 62; }
    public int itemRowHeight() { return (height - 44 - detailStart() - equipmentHeight() - 6) / 2; }
    public Box card(int index) { return new Box(0, 44 + index * cardHeight, listWidth, cardHeight - 2); }
    public Box item(int index) { return item(index, 2, 5); }
    public Box item(int index, int weapons, int totalItems) {
        int weaponSpace = 2 * itemRowHeight();
        // One weapon fills the whole weapon space; with two, a space under 128 splits evenly,
        // otherwise the first gets 60%. In the example, 108 splits 54 and 54, less 6 each for a
        // gap.
        int primaryHeight = weapons == 1 ? weaponSpace
                : weaponSpace < 128 ? weaponSpace / 2 : weaponSpace * 60 / 100;
        if (index < weapons) return new Box(detailX(), detailStart()
                + (index == 0 ? 0 : primaryHeight), detailWidth(),
                (index == 0 ? primaryHeight : weaponSpace - primaryHeight) - 6);
        int equipment = totalItems - weapons;
        int gap = 6;
        // Equipment tiles share the detail width after the 6-pixel gaps; totalItems must exceed
        // weapons, or this divides by zero.
        int w = (detailWidth() - (equipment - 1) * gap) / equipment;
        return new Box(detailX() + (index - weapons) * (w + gap), detailStart() + 2 * itemRowHeight(),
                w, equipmentHeight());
    }

    public int imageInset(int index, int weapons) {
        return index >= weapons && height >= 270 ? 15 : 1;
    }

    public int itemScale(int index, int weapons, int totalItems) {
        Box r = item(index, weapons, totalItems);
        // Scale caps are 8 for the first weapon, 4 for a second and 2 for equipment, and the
        // result never drops below 1 even in tiny boxes.
        int max = index < weapons ? index == 0 ? 8 : 4 : 2;
        return Math.max(1, Math.min(max, Math.min(
                (r.height() - 15 - imageInset(index, weapons)) / 16, (r.width() - 8) / 16)));
    }
    public int footerY() { return height - 40; }
    public static float gunPreviewScale(int width, int height, boolean primary) {
        // Fits the model to the box's limiting dimension; secondary previews are fitted tighter
        // and then tripled.
        float fitted = Math.min(width / (primary ? 3.8F : 2.6F), height / 2.2F);
        return fitted * (primary ? 1.0F : 3.0F);
    }
}
