// Stand-in for Minecraft 1.20.1: an active effect and its remaining ticks; plain state.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;

    public MobEffectInstance(MobEffect effect, int duration) {
        this.effect = effect;
    }

    public MobEffect m_19544_() { return effect; }
}
