// Stand-in for Forge 47: picks the players a message goes to.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(List::of);
    // Tracking is plain: every player in the entity's level, the entity itself included.
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(entity ->
            ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_().stream()
                    .filter(player -> player == entity || player.m_9236_() == entity.m_9236_()).toList());

    private final Function<T, List<ServerPlayer>> recipients;

    private PacketDistributor(Function<T, List<ServerPlayer>> recipients) {
        this.recipients = recipients;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(recipients.apply(input.get()));
    }

    public record PacketTarget(List<ServerPlayer> players) {}
}
