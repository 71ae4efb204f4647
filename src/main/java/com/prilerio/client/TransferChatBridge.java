/*
 * Sends a payload-free notice from server to client just before a proxy transfer, over its own
 * channel, so the client can record its current connection in TransferChatClient. The server sends
 * only when the client has the channel, and the client work runs only on the client distribution.
 */
package com.prilerio.client;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class TransferChatBridge {
    /**
     * Accepting the absent and vanilla markers lets peers without this channel still connect; only
     * a different explicit version is refused.
     */
    private static boolean compatible(String version) {
        return "1".equals(version)
                || NetworkRegistry.ABSENT.equals(version)
                || NetworkRegistry.ACCEPTVANILLA.equals(version);
    }

    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(GambitClientMod.MOD_ID, "transfer_chat"),
            () -> "1", TransferChatBridge::compatible, TransferChatBridge::compatible);

    public static void register() {
        // The notice carries no data: the encoder writes nothing and the decoder builds a fresh
        // empty Notice.
        CHANNEL.registerMessage(0, Notice.class, (packet, buffer) -> {}, buffer -> new Notice(),
                Notice::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static void prepare(ServerPlayer player) {
        // Skips players whose connection does not have this channel present, so the notice is only
        // sent where it can be decoded.
        if (CHANNEL.isRemotePresent(player.f_8906_.f_9742_)) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Notice());
        }
    }

    public record Notice() {
        static void handle(Notice packet, Supplier<NetworkEvent.Context> context) {
            // The work is queued to the main thread, and DistExecutor keeps TransferChatClient
            // from being touched on a dedicated server.
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> TransferChatClient::prepare));
            context.get().setPacketHandled(true);
        }
    }
}
