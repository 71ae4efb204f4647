// Stand-in for Minecraft 1.20.1: an item type with its registry id; plain state.
package net.minecraft.world.item;

import java.util.Arrays;
import java.util.stream.Collectors;
import net.minecraft.resources.ResourceLocation;

public class Item {
    private final ResourceLocation id;

    public Item(ResourceLocation id) { this.id = id; }

    public ResourceLocation id() { return id; }

    // The English name the game's language file would give, e.g. "diamond_sword" -> "Diamond Sword".
    public String name() {
        return Arrays.stream(id.m_135815_().split("_")).filter(word -> !word.isEmpty())
                .map(word -> Character.toUpperCase(word.charAt(0)) + word.substring(1)).collect(Collectors.joining(" "));
    }

    @Override public String toString() { return id.toString(); }
}
