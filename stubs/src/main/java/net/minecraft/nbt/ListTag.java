// Stand-in for Minecraft 1.20.1: an NBT list.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.stream.Collectors;

/**
 * Unlike Minecraft's list, this one accepts elements of mixed types.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override public Tag copy() {
        ListTag copy = new ListTag();
        forEach(tag -> copy.add(tag.copy()));
        return copy;
    }

    @Override public String toString() { return stream().map(Tag::toString).collect(Collectors.joining(",", "[", "]")); }
}
