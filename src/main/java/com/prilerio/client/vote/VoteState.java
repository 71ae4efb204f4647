/*
 * Holds one snapshot of the vote as an immutable record and converts it to and from JSON. parse
 * checks size, characters, ranges and phase-specific option counts, and throws on any violation.
 * So a state it returns has a round of safe characters, a known phase, unique option indices 0–3,
 * and a selection that is −1 or one of the present options. toJson writes the same keys parse
 * reads, and the small helpers derive phase flags and tallies.
 */
package com.prilerio.client.vote;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/** One validated snapshot of a timed vote or a completed result. */
public record VoteState(String round, String phase, int seconds, int selected,
        String notice, List<Option> options, boolean open) {
    /**
     * The idle placeholder, with no options and selection −1, which is the same shape parse
     * requires for the idle phase.
     */
    public static final VoteState EMPTY = new VoteState("none", "idle", 0, -1,
            "", List.of(), false);

    public record Option(int index, String name, String mode, int votes) {}

    public boolean voting() { return phase.equals("vote"); }

    public boolean active() { return !phase.equals("idle"); }

    public int total() {
        return options.stream().mapToInt(Option::votes).sum();
    }

    public int highest() {
        return options.stream().mapToInt(Option::votes).max().orElse(0);
    }

    /**
     * Ties all lead, zero votes never leads, and nothing leads outside voting. Example: tallies 3,
     * 3, 1 make the first two lead.
     */
    public boolean leading(Option option) {
        return voting() && option.votes() > 0 && option.votes() == highest();
    }

    public static VoteState parse(String json) {
        // Length is checked before parsing, so an oversized payload is never parsed.
        if (json.length() > 8192) throw new IllegalArgumentException(
                "Vote snapshot too large");
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        String round = text(o, "round", 64);
        String phase = text(o, "phase", 8);
        if (!round.matches("[a-zA-Z0-9_-]+") || !List.of("idle", "vote", "result")
                .contains(phase)) throw new IllegalArgumentException(
                "Invalid vote identity");
        int seconds = integer(o, "seconds", 0, 3600);
        int selected = integer(o, "selected", -1, 3);
        JsonArray array = o.getAsJsonArray("options");
        // The allowed option counts depend on the phase: 2–4 while voting, exactly 1 for a result,
        // none when idle.
        if (array.size() > 4
                || phase.equals("vote") && array.size() < 2
                || phase.equals("result") && array.size() != 1
                || phase.equals("idle") && !array.isEmpty())
            throw new IllegalArgumentException("Invalid option count");
        List<Option> options = new ArrayList<>();
        // Indexed directly by option index, which integer() has already limited to 0–3.
        boolean[] seen = new boolean[4];
        for (JsonElement element : array) {
            JsonObject item = element.getAsJsonObject();
            int index = integer(item, "index", 0, 3);
            if (seen[index]) throw new IllegalArgumentException("Duplicate option");
            seen[index] = true;
            options.add(new Option(index, text(item, "name", 96),
                    text(item, "mode", 32), integer(item, "votes", 0, 10000)));
        }
        // −1 means no selection; any other value must name an option that is present.
        if (selected >= 0 && !seen[selected])
            throw new IllegalArgumentException("Unknown selection");
        // copyOf makes the option list immutable.
        return new VoteState(round, phase, seconds, selected, text(o, "notice", 160),
                List.copyOf(options), o.get("open").getAsBoolean());
    }

    private static String text(JsonObject o, String key, int max) {
        String value = o.get(key).getAsString();
        // Over-length values and line breaks are rejected so every string fits on one label line.
        if (value.length() > max || value.indexOf('\n') >= 0
                || value.indexOf('\r') >= 0)
            throw new IllegalArgumentException("Invalid " + key);
        return value;
    }

    /**
     * JSON numbers are read as doubles and must be whole and in range. Example: 2.0 is accepted as
     * 2, while 2.5 or NaN are rejected.
     */
    private static int integer(JsonObject o, String key, int min, int max) {
        double value = o.get(key).getAsDouble();
        if (!Double.isFinite(value) || value != Math.floor(value)
                || value < min || value > max)
            throw new IllegalArgumentException("Invalid " + key);
        return (int) value;
    }

    public String toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("round", round);
        o.addProperty("phase", phase);
        o.addProperty("seconds", seconds);
        o.addProperty("selected", selected);
        o.addProperty("notice", notice);
        o.addProperty("open", open);
        JsonArray values = new JsonArray();
        for (Option option : options) {
            JsonObject item = new JsonObject();
            item.addProperty("index", option.index());
            item.addProperty("name", option.name());
            item.addProperty("mode", option.mode());
            item.addProperty("votes", option.votes());
            values.add(item);
        }
        o.add("options", values);
        return o.toString();
    }
}
