// Stand-in for Minecraft 1.20.1: literal text with a style and appended siblings that inherit it.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private Style style = Style.f_131099_;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) { this.text = text; }

    public MutableComponent m_130940_(ChatFormatting format) {
        // Formats this stub's Style cannot hold, such as underline, come back with the style
        // unchanged.
        style = style.apply(format);
        return this;
    }

    public MutableComponent m_130944_(ChatFormatting... formats) {
        for (ChatFormatting format : formats) m_130940_(format);
        return this;
    }

    public MutableComponent m_130938_(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public MutableComponent m_130948_(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override public <T> Optional<T> m_7451_(StyledConsumer<T> consumer, Style parent) {
        Style resolved = style.over(parent);
        if (!text.isEmpty()) {
            Optional<T> result = consumer.accept(resolved, text);
            if (result.isPresent()) return result;
        }
        for (Component sibling : siblings) {
            Optional<T> result = sibling.m_7451_(consumer, resolved);
            if (result.isPresent()) return result;
        }
        return Optional.empty();
    }

    @Override public String toString() { return getString(); }
}
