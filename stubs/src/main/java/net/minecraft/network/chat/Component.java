// Stand-in for Minecraft 1.20.1: chat text; its pieces are visited with resolved styles, and Serializer turns it to and from JSON with gson.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.Optional;
import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

public interface Component {
    static MutableComponent m_237113_(String text) { return new MutableComponent(text); }

    static MutableComponent m_237119_() { return new MutableComponent(""); }

    // Gives each text piece with its style resolved over the parent's, in order, until the consumer returns a value.
    <T> Optional<T> m_7451_(StyledConsumer<T> consumer, Style parent);

    default String getString() {
        StringBuilder out = new StringBuilder();
        m_7451_((style, text) -> {
            out.append(text);
            return Optional.empty();
        }, Style.f_131099_);
        return out.toString();
    }

    interface StyledConsumer<T> {
        Optional<T> accept(Style style, String text);
    }

    final class Serializer {
        private Serializer() {}

        // Written flat: one object per styled piece.
        public static String m_130703_(Component component) {
            JsonArray pieces = new JsonArray();
            component.m_7451_((style, text) -> {
                JsonObject piece = new JsonObject();
                piece.addProperty("text", text);
                if (style.getColor() != null) piece.addProperty("color", style.getColor().getName());
                if (style.bold() != null) piece.addProperty("bold", style.bold());
                if (style.italic() != null) piece.addProperty("italic", style.italic());
                if (style.font() != null) piece.addProperty("font", style.font().toString());
                pieces.add(piece);
                return Optional.empty();
            }, Style.f_131099_);
            if (pieces.size() == 1) return pieces.get(0).toString();
            JsonObject root = new JsonObject();
            root.addProperty("text", "");
            if (!pieces.isEmpty()) root.add("extra", pieces);
            return root.toString();
        }

        public static MutableComponent fromJson(String json) { return read(JsonParser.parseString(json)); }

        private static MutableComponent read(JsonElement json) {
            if (json.isJsonPrimitive()) return m_237113_(json.getAsString());
            MutableComponent out = m_237119_();
            if (json.isJsonArray()) {
                json.getAsJsonArray().forEach(part -> out.m_7220_(read(part)));
                return out;
            }
            JsonObject object = json.getAsJsonObject();
            // An object without text becomes empty text here; Minecraft reads translate and other
            // kinds, and throws on unknown ones.
            MutableComponent text = m_237113_(object.has("text") ? object.get("text").getAsString() : "");
            Style style = Style.f_131099_;
            // Only named colours are read in this stub; Minecraft also parses hex colours.
            for (ChatFormatting format : ChatFormatting.values())
                if (object.has("color") && format.m_126664_() && format.getName().equals(object.get("color").getAsString()))
                    style = style.m_131140_(format);
            if (object.has("bold")) style = style.m_131136_(object.get("bold").getAsBoolean());
            if (object.has("italic")) style = style.m_131155_(object.get("italic").getAsBoolean());
            if (object.has("font")) style = style.m_131150_(new ResourceLocation(object.get("font").getAsString()));
            text.m_130948_(style);
            if (object.has("extra")) object.getAsJsonArray("extra").forEach(part -> text.m_7220_(read(part)));
            return text;
        }
    }
}
