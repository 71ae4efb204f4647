// Stand-in for Minecraft 1.20.1: the block behaviour base and its block-state base (a mixin target); plain state.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.fml.loading.HostLog;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class BlockBehaviour {
    public abstract static class BlockStateBase {
        private final Block block;

        protected BlockStateBase(Block block) {
            this.block = block;
        }

        public Block m_60734_() {
            return block;
        }

        // Whether the block fills its space, so an entity inside it would suffocate.
        public boolean m_60828_(Level level, BlockPos pos) {
            return block.solid();
        }

        // The block's own reaction to a projectile striking it.
        public void onProjectileHit(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
            HostLog.print("[block] " + ForgeRegistries.BLOCKS.getKey(block) + " hit by a projectile at " + hit.pos());
        }
    }
}
