// Stand-in for Minecraft 1.20.1: the air block, what an unset world position holds; registered so it has an id.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    public static final Block AIR = ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", "air"), new Block(false));

    private Blocks() {
    }
}
