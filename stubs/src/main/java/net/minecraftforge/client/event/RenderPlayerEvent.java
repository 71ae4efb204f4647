// Stand-in for Forge 47: a player model about to be rendered, with its pose stack.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Cancelable;

/**
 * Only the pose stack is added; Forge's event also carries the renderer, partial tick, buffers and
 * light.
 */
public class RenderPlayerEvent extends PlayerEvent {
    private final PoseStack poseStack;

    public RenderPlayerEvent(Player player, PoseStack poseStack) {
        super(player);
        this.poseStack = poseStack;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    @Cancelable
    public static class Pre extends RenderPlayerEvent {
        public Pre(Player player, PoseStack poseStack) {
            super(player, poseStack);
        }
    }
}
