// Stand-in for Minecraft 1.20.1: an entity's attribute: base value plus modifiers by id; plain sum.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Modifiers only add, with no clamping, and a reused id replaces rather than throws.
 */
public class AttributeInstance {
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        this.baseValue = attribute.m_22082_();
    }

    public void m_22100_(double value) { baseValue = value; }

    public double m_22135_() {
        return baseValue + modifiers.values().stream().mapToDouble(AttributeModifier::amount).sum();
    }


    public void m_22125_(AttributeModifier modifier) { modifiers.put(modifier.id(), modifier); }

    public void m_22120_(UUID id) { modifiers.remove(id); }
}
