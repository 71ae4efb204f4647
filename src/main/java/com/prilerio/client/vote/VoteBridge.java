/*
 * Carries map-vote snapshots from the server to clients over a versioned network channel. Staff
 * run the gambitvoteui send command with a target player and a JSON snapshot, which is parsed into
 * a VoteState, checked, and sent as a Snapshot packet. On the receiving side the packet is decoded
 * back into a VoteState and handed to VoteClient on the main thread. registerPackets must run
 * before the command can send anything.
 */
package com.prilerio.client.vote;

import com.prilerio.client.GambitMessages;
import com.google.gson.JsonParseException;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod.EventBusSubscriber(modid = "gambitclient")
public final class VoteBridge {
    /**
     * Both sides accept only the version string "1", so a peer reporting any other channel version
     * is refused.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("gambitclient", "map_vote"),
            () -> "1", version -> "1".equals(version), version -> "1".equals(version));

    public static void registerPackets() {
        // Message id 0 is the only registration, and the direction restriction rejects the packet
        // if it ever travels client to server.
        CHANNEL.registerMessage(0, Snapshot.class, Snapshot::encode, Snapshot::decode,
                Snapshot::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        // The available subcommand does nothing and returns 1, so its success only shows that the
        // command is registered.
        event.getDispatcher().register(Commands.m_82127_("gambitvoteui")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("available").executes(ctx -> 1))
                .then(Commands.m_82127_("send").then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .then(Commands.m_82129_("snapshot", StringArgumentType.greedyString()).executes(ctx -> {
            try {
                // The snapshot is parsed before the player is resolved, so malformed JSON is
                // reported even when the player argument would also fail.
                VoteState state = VoteState.parse(StringArgumentType.getString(ctx, "snapshot"));
                ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
                // Only players with the client mod installed can receive the snapshot.
                if (!CHANNEL.isRemotePresent(player.f_8906_.f_9742_)) return 0;
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Snapshot(state));
                return 1;
            } catch (IllegalArgumentException | IllegalStateException | JsonParseException exception) {
                ctx.getSource().m_81352_(GambitMessages.staff(ChatFormatting.RED, "Invalid map vote snapshot."));
                return 0;
            }
        })))));
    }

    public record Snapshot(VoteState state) {
        /**
         * The 8,192 limit here matches the one in decode, so a snapshot that encodes also fits the
         * reader.
         */
        static void encode(Snapshot packet, FriendlyByteBuf buffer) { buffer.m_130072_(packet.state().toJson(), 8_192); }
        /**
         * Parsing happens as the packet is read, so a malformed payload fails there, before handle
         * runs.
         */
        static Snapshot decode(FriendlyByteBuf buffer) { return new Snapshot(VoteState.parse(buffer.m_130136_(8_192))); }
        static void handle(Snapshot packet, Supplier<NetworkEvent.Context> context) {
            // The work is queued onto the main thread, and the DistExecutor wrapper keeps the
            // client-only VoteClient from being touched on a dedicated server.
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> VoteClient.accept(packet.state())));
            context.get().setPacketHandled(true);
        }
    }
}
