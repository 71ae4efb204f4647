/*
 * Shortens text to a pixel width. Text that already fits is returned unchanged; otherwise the
 * ellipsis is trimmed until it fits, and then the text is cut from its end.
 */
package com.prilerio.client.ui;

import java.util.function.ToIntFunction;

public final class TextFit {
    private TextFit() {}

    /** Returns the longest source prefix whose ellipsized rendering fits. */
    public static String fit(String text, int width, ToIntFunction<String> measure) {
        if (width <= 0) return "";
        if (measure.applyAsInt(text) <= width) return text;
        String suffix = "...";
        while (measure.applyAsInt(suffix) > width) suffix = suffix.substring(1);
        int end = text.length();
        while (end > 0 && measure.applyAsInt(text.substring(0, end) + suffix) > width) {
            // Stepping back by code point keeps surrogate pairs whole.
            end = text.offsetByCodePoints(end, -1);
        }
        return text.substring(0, end) + suffix;
    }
}
