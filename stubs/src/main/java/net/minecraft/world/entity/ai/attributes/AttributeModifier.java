// Stand-in for Minecraft 1.20.1: an attribute modifier known by its id; it adds its amount.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public record AttributeModifier(UUID id, String name, double amount) {
}
