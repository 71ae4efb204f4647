// Stand-in for Minecraft 1.20.1: where a projectile struck a block; plain state.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public record BlockHitResult(Vec3 location, BlockPos pos) {
}
