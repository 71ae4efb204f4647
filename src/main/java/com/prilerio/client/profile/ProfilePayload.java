/*
 * Decodes and checks the profile payload given to the gambitprofileview command: URL-safe Base64
 * of JSON that Gson maps onto the public fields. decode rejects oversized input, a bad token,
 * missing items, more than 54 entries, duplicate or out-of-range slots, unknown icons and more
 * than 12 lore lines, and trims or strips text through clean and cleanLore. acceptsClick is the
 * click filter used by the profile chest.
 */
package com.prilerio.client.profile;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ProfilePayload {
    public String title;
    public String token;
    public List<Entry> items;
    public static final Set<String> ICONS = Set.of("head", "sword", "arena", "clock", "sun", "paper", "book", "kills", "wins", "matches", "score", "rate", "back", "previous", "next", "close", "empty", "mode");

    public static final class Entry {
        public int slot;
        public String icon;
        public String name;
        public String head;
        public String color;
        public List<String> lore;
        public boolean action;
        public boolean selected;
    }

    public static ProfilePayload decode(String encoded) {
        // The 48,000 limit applies to the encoded length, before any decoding work.
        if (encoded == null || encoded.length() > 48_000) {
            throw new IllegalArgumentException("Profile too large");
        }
        ProfilePayload payload = new Gson().fromJson(new String(
                Base64.getUrlDecoder().decode(encoded),
                StandardCharsets.UTF_8
        ), ProfilePayload.class);
        // The token must be exactly 32 lowercase hex characters, e.g. uppercase hex fails.
        if (payload == null || payload.token == null || !payload.token.matches("[a-f0-9]{32}")
                || payload.items == null || payload.items.size() > 54) {
            throw new IllegalArgumentException("Invalid profile");
        }
        payload.title = clean(payload.title, 48);
        Set<Integer> seen = new HashSet<>();
        for (Entry entry : payload.items) {
            // seen.add returns false on a repeated slot, so a duplicate fails here like an
            // out-of-range one.
            if (entry == null || entry.slot < 0 || entry.slot >= 54 || !seen.add(entry.slot) || !ICONS.contains(entry.icon)) {
                throw new IllegalArgumentException("Invalid slot");
            }
            entry.name = clean(entry.name, 80);
            if (entry.head != null && !entry.head.matches("[A-Za-z0-9_]{1,16}")) {
                entry.head = null;
            }
            if (entry.lore == null) {
                entry.lore = List.of();
            }
            if (entry.lore.size() > 12) {
                throw new IllegalArgumentException("Lore too large");
            }
            entry.lore = entry.lore.stream().map(ProfilePayload::cleanLore).toList();
        }
        return payload;
    }

    public static String clean(String value, int maximum) {
        // Removes control characters and every §, so titles and names carry no formatting codes,
        // then cuts to maximum characters; null becomes empty. E.g. clean("§cBob\n", 48) gives
        // "cBob".
        String clean = value == null ? "" : value.replaceAll("[\\p{Cntrl}\u00a7]", "");
        return clean.substring(0, Math.min(maximum, clean.length()));
    }

    public static String cleanLore(String value) {
        // Keeps § only before 0-9, a-f, l or r, the codes loreText handles, then caps at 160
        // characters; e.g. "§6ok§k" becomes "§6okk".
        String clean = value == null ? "" : value.replaceAll("[\\p{Cntrl}]", "").replaceAll("\u00a7(?![0-9a-flr])", "");
        return clean.substring(0, Math.min(160, clean.length()));
    }

    public static boolean acceptsClick(String type, int button, int slot) {
        // Only PICKUP with button 0 or 1 on a slot from 0 to 53 passes.
        return "PICKUP".equals(type) && (button == 0 || button == 1) && slot >= 0 && slot < 54;
    }
}
