// Stand-in for Minecraft 1.20.1: an NBT compound as an ordered map of named tags.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag get(String key) { return tags.get(key); }


    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); }

    public void m_128359_(String key, String value) { tags.put(key, StringTag.m_129297_(value)); }

    public void m_128405_(String key, int value) { tags.put(key, new NumberTag(value, "")); }

    public boolean m_128441_(String key) { return tags.containsKey(key); }

    public int m_128451_(String key) { return tags.get(key) instanceof NumberTag n ? n.value().intValue() : 0; }

    /**
     * Minecraft reads this flag as the tag's byte, so an int of 256 gives false there but true
     * here.
     */
    public boolean m_128471_(String key) { return m_128451_(key) != 0; }

    public void m_128473_(String key) { tags.remove(key); }

    @Override public Tag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.copy()));
        return copy;
    }

    @Override public String toString() {
        return tags.entrySet().stream().map(e -> (e.getKey().matches("[A-Za-z0-9._+-]+") ? e.getKey()
                : StringTag.m_129297_(e.getKey())) + ":" + e.getValue()).collect(Collectors.joining(",", "{", "}"));
    }
}
