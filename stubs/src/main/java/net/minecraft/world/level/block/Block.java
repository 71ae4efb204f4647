// Stand-in for Minecraft 1.20.1: a block type and whether it is solid; its id is its entry in ForgeRegistries.BLOCKS; plain state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour {
    private final boolean solid;
    private final BlockState defaultState = new BlockState(this);

    public Block(boolean solid) {
        this.solid = solid;
    }

    public boolean solid() {
        return solid;
    }

    public BlockState defaultState() {
        return defaultState;
    }
}
