// Stand-in for Minecraft 1.20.1: a world as a map of block positions to block states plus a list of entities; plain state.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Scoreboard;

public abstract class Level {
    public static final DimensionKey f_46428_ = new DimensionKey(new ResourceLocation("minecraft", "overworld"));

    private final DimensionKey dimension;
    private final boolean clientSide;
    /**
     * Each level here keeps its own rules and scoreboard, so a change in one level leaves the
     * others as they were, whereas vanilla levels share the server's.
     */
    private final GameRules rules = new GameRules();
    private final Scoreboard scoreboard = new Scoreboard();
    public final Map<BlockPos, BlockState> blocks = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();
    public long gameTime;

    protected Level(DimensionKey dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        rules.owner = dimension.toString();
    }

    public DimensionKey m_46472_() {
        return dimension;
    }

    public boolean m_5776_() {
        return clientSide;
    }

    public long m_46467_() {
        return gameTime;
    }

    public GameRules m_46469_() {
        return rules;
    }

    public Scoreboard m_6188_() {
        return scoreboard;
    }

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultState());
    }

    // True when no solid block overlaps the box.
    public boolean m_45756_(Entity entity, AABB box) {
        // The entity argument is ignored and only full solid cubes count; vanilla also tests
        // partial collision shapes, other entities and the world border.
        return blocks.entrySet().stream()
                .noneMatch(e -> e.getValue().m_60828_(this, e.getKey()) && new AABB(e.getKey()).m_82381_(box));
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(e -> e.m_20191_().m_82381_(box) && filter.test(e)).toList();
    }

    // The id of a dimension (what vanilla keeps in a resource key).
    public static final class DimensionKey {
        private final ResourceLocation id;

        public DimensionKey(ResourceLocation id) {
            this.id = id;
        }

        public ResourceLocation m_135782_() {
            return id;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof DimensionKey k && k.id.equals(id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }

        @Override
        public String toString() {
            return id.toString();
        }
    }
}
