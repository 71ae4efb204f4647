// Stand-in for Forge 47: HUD customisation; BossEventProgress is one boss bar about to be drawn.
package net.minecraftforge.client.event;

import net.minecraft.world.BossEvent;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class CustomizeGuiOverlayEvent extends Event {
    @Cancelable
    public static class BossEventProgress extends CustomizeGuiOverlayEvent {
        private final BossEvent bossEvent;
        private final int y;
        /**
         * This is fixed once the event is built; in Forge's event, listeners can change the
         * increment.
         */
        private final int increment;

        public BossEventProgress(BossEvent bossEvent, int y, int increment) {
            this.bossEvent = bossEvent;
            this.y = y;
            this.increment = increment;
        }

        public BossEvent getBossEvent() {
            return bossEvent;
        }

        public int getY() {
            return y;
        }

        public int getIncrement() {
            return increment;
        }
    }
}
