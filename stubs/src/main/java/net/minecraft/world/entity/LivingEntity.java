// Stand-in for Minecraft 1.20.1: the living-entity members this mod calls (and its tickEffects mixin target); plain state.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.loading.HostLog;

public abstract class LivingEntity extends Entity {
    // The colour of the effect particles, 0 for none.
    private static final EntityDataAccessor<Integer> f_20962_ = new EntityDataAccessor<>(10);
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorption;
    private boolean effectsChanged;
    public float f_20883_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (Attribute attribute : new Attribute[] {Attributes.f_22276_, Attributes.f_22279_}) {
            attributes.put(attribute, new AttributeInstance(attribute));
        }
        health = m_21233_();
        m_20088_().m_135381_(f_20962_, 0);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        int before = m_20088_().m_135370_(f_20962_);
        tickEffects();
        int after = m_20088_().m_135370_(f_20962_);
        // A changed colour is synced to the watching clients, which draw the particles with it.
        if (after != before) HostLog.print("[effects " + m_6302_() + "] particle colour " + (after == 0 ? "none" : String.format("#%06X", after)));
    }

    // Only a change of the active effects makes the tick recompute the particle colour. One exit
    // only, so a TAIL injection runs on every tick.
    protected void tickEffects() {
        if (effectsChanged) {
            effectsChanged = false;
            m_21210_();
        }
    }

    // Recomputes the particle colour from the active effects: the first effect's, or none.
    protected void m_21210_() {
        HostLog.print("[effects " + m_6302_() + "] particle colour recomputed");
        m_20088_().m_135381_(f_20962_, effects.isEmpty() ? 0 : effects.values().iterator().next().m_19544_().m_19484_());
    }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }

    public float m_21223_() { return health; }

    public float m_21233_() { return (float) attributes.get(Attributes.f_22276_).m_22135_(); }

    public void m_21153_(float health) { this.health = Math.max(0.0F, Math.min(health, m_21233_())); }

    public boolean m_21224_() { return health <= 0.0F; }

    @Override
    public boolean m_6084_() { return super.m_6084_() && health > 0.0F; }

    @Override
    public boolean m_6087_() { return !m_213877_(); }

    public void m_7911_(float absorption) { this.absorption = Math.max(0.0F, absorption); }

    public Collection<MobEffectInstance> m_21220_() { return effects.values(); }

    public boolean m_7292_(MobEffectInstance effect) {
        effects.put(effect.m_19544_(), effect);
        effectsChanged = true;
        return true;
    }

    public boolean m_21219_() {
        boolean had = !effects.isEmpty();
        effects.clear();
        effectsChanged |= had;
        return had;
    }

    // Nothing is ever being used in the stand-in, so there is nothing to stop.
    public void m_5810_() {}

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
}
