// Stand-in for Minecraft 1.20.1's numeric NBT tags, as one plain class: a number and its SNBT suffix (b, s, L, f, d or none for int).
package net.minecraft.nbt;

public final class NumberTag implements Tag {
    private final Number value;
    private final String suffix;

    public NumberTag(Number value, String suffix) {
        this.value = value;
        this.suffix = suffix;
    }

    public Number value() { return value; }

    @Override public Tag copy() { return this; }

    @Override public String getAsString() { return value.toString(); }

    @Override public String toString() { return value + suffix; }
}
