// Stand-in for Forge 47: an explosion, and its detonation with editable lists of what it hits.
package net.minecraftforge.event.level;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraftforge.eventbus.api.Event;

/**
 * Forge's ExplosionEvent also carries the level, through getLevel; this stub keeps only the
 * explosion.
 */
public class ExplosionEvent extends Event {
    private final Explosion explosion;

    public ExplosionEvent(Explosion explosion) {
        this.explosion = explosion;
    }

    public Explosion getExplosion() {
        return explosion;
    }

    public static class Detonate extends ExplosionEvent {
        private final List<BlockPos> blocks;
        private final List<Entity> entities;

        public Detonate(Explosion explosion, List<BlockPos> blocks, List<Entity> entities) {
            super(explosion);
            this.blocks = blocks;
            this.entities = entities;
        }

        public List<BlockPos> getAffectedBlocks() {
            return blocks;
        }

        public List<Entity> getAffectedEntities() {
            return entities;
        }
    }
}
