// Stand-in for Minecraft 1.20.1: an immutable text style (colour, bold, italic, font); unset parts inherit from the parent.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

public final class Style {
    public static final Style f_131099_ = new Style(null, null, null, null);

    private final ChatFormatting color;
    private final Boolean bold;
    private final Boolean italic;
    private final ResourceLocation font;

    private Style(ChatFormatting color, Boolean bold, Boolean italic, ResourceLocation font) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.font = font;
    }

    public ChatFormatting getColor() { return color; }

    public boolean isBold() { return Boolean.TRUE.equals(bold); }

    public boolean isItalic() { return Boolean.TRUE.equals(italic); }

    public Style m_131140_(ChatFormatting color) { return new Style(color, bold, italic, font); }

    public Style m_131136_(Boolean bold) { return new Style(color, bold, italic, font); }

    public Style m_131155_(Boolean italic) { return new Style(color, bold, italic, font); }

    public Style m_131150_(ResourceLocation font) { return new Style(color, bold, italic, font); }

    Style apply(ChatFormatting format) {
        return switch (format) {
            case BOLD -> m_131136_(true);
            case ITALIC -> m_131155_(true);
            case RESET -> f_131099_;
            default -> format.m_126664_() ? m_131140_(format) : this;
        };
    }

    // This style's set parts over the parent's.
    Style over(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, font != null ? font : parent.font);
    }

    ResourceLocation font() { return font; }

    Boolean bold() { return bold; }

    Boolean italic() { return italic; }
}
