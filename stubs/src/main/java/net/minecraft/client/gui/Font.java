// Stand-in for Minecraft 1.20.1: text measuring at 6 px a character; word wrapping by that width.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class Font {
    public int m_92895_(String text) { return text.codePointCount(0, text.length()) * 6; }

    // The longest prefix that fits the width.
    public String m_92834_(String text, int width) {
        int chars = Math.max(0, width / 6);
        return chars >= text.codePointCount(0, text.length()) ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }

    // Splits into lines at spaces so each fits the width (a single longer word keeps its own line).
    public List<String> m_92923_(Component text, int width) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = null;
            for (String word : paragraph.split(" ", -1)) {
                if (line != null && m_92895_(line + " " + word) > width) {
                    lines.add(line);
                    line = word;
                } else {
                    line = line == null ? word : line + " " + word;
                }
            }
            lines.add(line);
        }
        return lines;
    }
}
