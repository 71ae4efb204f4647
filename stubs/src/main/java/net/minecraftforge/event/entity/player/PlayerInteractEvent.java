// Stand-in for Forge 47: a player's use of an item; cancelling with a result consumes the use.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;

public class PlayerInteractEvent extends PlayerEvent {
    private final ItemStack stack;
    private InteractionResult cancellationResult;

    public PlayerInteractEvent(Player player, ItemStack stack) {
        super(player);
        this.stack = stack;
    }

    public ItemStack getItemStack() {
        return stack;
    }

    /**
     * Forge also offers getCancellationResult; this stub only stores the value.
     */
    public void setCancellationResult(InteractionResult result) {
        cancellationResult = result;
    }

    @Cancelable
    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(Player player, ItemStack stack) {
            super(player, stack);
        }
    }
}
