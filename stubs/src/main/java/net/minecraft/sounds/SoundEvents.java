// Stand-in for Minecraft 1.20.1: the three sounds this mod plays; ids named after the fields, since the callers do not say which sounds they are.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    private static final SoundEvent BLOCKED = sound("f_12209_");
    public static final Holder<SoundEvent> f_12209_ = () -> BLOCKED;
    public static final SoundEvent f_12642_ = sound("f_12642_");
    public static final SoundEvent f_12639_ = sound("f_12639_");

    private static SoundEvent sound(String field) { return new SoundEvent(new ResourceLocation("minecraft", field)); }
}
