// Stand-in for Minecraft 1.20.1: a player's hunger values; plain state.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturation = 5.0F;
    private float exhaustion;

    public void m_38705_(int foodLevel) { this.foodLevel = foodLevel; }

    public void m_38717_(float saturation) { this.saturation = saturation; }

    public void m_150378_(float exhaustion) { this.exhaustion = exhaustion; }
}
