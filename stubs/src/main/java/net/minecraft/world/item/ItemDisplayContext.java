// Stand-in for Minecraft 1.20.1: how an item is being shown (held in a hand, framed, ...).
package net.minecraft.world.item;

public enum ItemDisplayContext {
    FIXED, FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND, THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND
}
