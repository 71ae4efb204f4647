/*
 * Loads a bundled JSON manifest that maps map names to preview texture files, once, when the class
 * is first used, and keeps the result as a read-only lookup. Any missing file, unreadable entry or
 * bad asset name throws from the static initializer, so the class fails to initialise rather than
 * serving a partial table.
 */
package com.prilerio.client.vote;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class MapPreviews {
    private static final Map<String, ResourceLocation> IMAGES = load();

    private static Map<String, ResourceLocation> load() {
        Map<String, ResourceLocation> images = new HashMap<>();
        try (InputStream stream = MapPreviews.class.getResourceAsStream("/assets/gambitclient/map_previews.json")) {
            if (stream == null) throw new IllegalStateException("Map preview manifest missing");
            JsonObject data = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                String asset = entry.getValue().getAsString();
                // Only lowercase letters, digits and underscores are accepted, so each value forms
                // a single path segment under textures/maps; a non-string value already fails in
                // getAsString.
                if (!asset.matches("[a-z0-9_]+")) throw new IllegalStateException("Invalid preview asset");
                images.put(entry.getKey(), new ResourceLocation("gambitclient", "textures/maps/" + asset + ".png"));
            }
        } catch (IOException exception) {
            throw new IllegalStateException("Cannot load map previews", exception);
        }
        // The copy is unmodifiable, so callers of forMap and names cannot change the shared table.
        return Map.copyOf(images);
    }

    /**
     * A new alphabetically sorted list is built on each call, so the order does not depend on
     * HashMap iteration.
     */
    public static List<String> names() { return IMAGES.keySet().stream().sorted().toList(); }
    /**
     * Names absent from the manifest give null, so callers must handle maps without a preview.
     */
    public static ResourceLocation forMap(String name) { return IMAGES.get(name); }
}
