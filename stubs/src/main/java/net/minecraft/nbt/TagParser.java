// Stand-in for Minecraft 1.20.1: a plain SNBT reader (compounds, lists, quoted or bare strings, numbers with suffixes, true/false).
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class TagParser {
    private final String text;
    private int at;

    private TagParser(String text) { this.text = text; }

    public static CompoundTag m_129359_(String snbt) throws CommandSyntaxException {
        TagParser parser = new TagParser(snbt);
        Tag tag = parser.value();
        parser.skip();
        if (parser.at < snbt.length()) throw parser.error("Trailing data");
        if (!(tag instanceof CompoundTag compound)) throw parser.error("Expected compound");
        return compound;
    }

    private Tag value() throws CommandSyntaxException {
        skip();
        if (eat('{')) {
            CompoundTag compound = new CompoundTag();
            if (!eat('}')) {
                do {
                    skip();
                    String key = peek('"') || peek('\'') ? quoted() : bare();
                    if (key.isEmpty()) throw error("Expected key");
                    if (!eat(':')) throw error("Expected ':'");
                    compound.m_128365_(key, value());
                } while (eat(','));
                if (!eat('}')) throw error("Expected '}'");
            }
            return compound;
        }
        if (eat('[')) {
            ListTag list = new ListTag();
            // Typed arrays ([I;1,2]) are read as plain lists.
            if (at + 1 < text.length() && text.charAt(at + 1) == ';' && "BIL".indexOf(text.charAt(at)) >= 0) at += 2;
            if (!eat(']')) {
                do list.add(value()); while (eat(','));
                if (!eat(']')) throw error("Expected ']'");
            }
            return list;
        }
        if (peek('"') || peek('\'')) return StringTag.m_129297_(quoted());
        String word = bare();
        if (word.isEmpty()) throw error("Expected value");
        return scalar(word);
    }

    private static Tag scalar(String word) {
        if (word.equals("true") || word.equals("false")) return new NumberTag((byte) (word.equals("true") ? 1 : 0), "b");
        try {
            if (word.matches("[-+]?\\d+[bBsSlL]?")) {
                char last = Character.toLowerCase(word.charAt(word.length() - 1));
                String digits = Character.isDigit(last) ? word : word.substring(0, word.length() - 1);
                return switch (last) {
                    case 'b' -> new NumberTag(Byte.parseByte(digits), "b");
                    case 's' -> new NumberTag(Short.parseShort(digits), "s");
                    case 'l' -> new NumberTag(Long.parseLong(digits), "L");
                    default -> new NumberTag(Integer.parseInt(digits), "");
                };
            }
            // An unsuffixed number with an exponent but no point, such as 1e5, becomes a double
            // here; Minecraft keeps it as a string.
            if (word.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?[fFdD]?")) {
                char last = Character.toLowerCase(word.charAt(word.length() - 1));
                String digits = Character.isLetter(last) ? word.substring(0, word.length() - 1) : word;
                return last == 'f' ? new NumberTag(Float.parseFloat(digits), "f") : new NumberTag(Double.parseDouble(digits), "d");
            }
        } catch (NumberFormatException outOfRange) {
            // Falls through: an out-of-range number is kept as text.
        }
        return StringTag.m_129297_(word);
    }

    private String quoted() throws CommandSyntaxException {
        char quote = text.charAt(at++);
        StringBuilder out = new StringBuilder();
        while (at < text.length()) {
            char c = text.charAt(at++);
            if (c == quote) return out.toString();
            // Any character after a backslash is taken as itself; Minecraft's reader rejects
            // escapes other than a backslash or the quote.
            if (c == '\\' && at < text.length()) c = text.charAt(at++);
            out.append(c);
        }
        throw error("Unclosed string");
    }

    private String bare() {
        skip();
        int start = at;
        while (at < text.length() && (Character.isLetterOrDigit(text.charAt(at)) || "_-.+".indexOf(text.charAt(at)) >= 0)) at++;
        return text.substring(start, at);
    }

    private boolean peek(char c) {
        skip();
        return at < text.length() && text.charAt(at) == c;
    }

    private boolean eat(char c) {
        if (!peek(c)) return false;
        at++;
        return true;
    }

    private void skip() {
        while (at < text.length() && Character.isWhitespace(text.charAt(at))) at++;
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message + " at position " + at + ": " + text);
    }
}
