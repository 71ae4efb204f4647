// Stand-in for Minecraft 1.20.1: the attributes this mod reads.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    private Attributes() {}

    public static final Attribute f_22276_ = new Attribute("generic.max_health", 20.0D);
    public static final Attribute f_22279_ = new Attribute("generic.movement_speed", 0.1D);
}
