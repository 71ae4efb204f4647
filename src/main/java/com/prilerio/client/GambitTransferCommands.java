/*
 * Registers the gambittransfer command, which moves a player to another server behind a
 * BungeeCord-style proxy. The command checks a permission level or an authorization tag, cleans
 * the target name, tells the client through TransferChatBridge that a transfer is coming, and then
 * sends a Connect plugin message on the bungeecord:main channel over the player's own connection
 * for the proxy to act on.
 */
package com.prilerio.client;

import com.mojang.brigadier.arguments.StringArgumentType;

import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.RegisterCommandsEvent;

final class GambitTransferCommands {
    /**
     * Plugin message channel the proxy listens on for Connect requests.
     */
    private static final ResourceLocation BUNGEE_CHANNEL = new ResourceLocation("bungeecord", "main");

    private static final String AUTHORIZED_TAG = "gambit_transfer_authorized";

    private GambitTransferCommands() {}

    static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("gambittransfer")
                .requires(source -> {
                    if (source.m_6761_(2)) return true;
                    Entity entity = source.m_81373_();
                    return entity instanceof ServerPlayer player && player.m_19880_().contains(AUTHORIZED_TAG);
                })
                .then(Commands.m_82129_("server", StringArgumentType.word())
                        .executes(ctx -> transfer(
                                ctx.getSource().m_81375_(),
                                StringArgumentType.getString(ctx, "server")))));
    }

    private static int transfer(ServerPlayer player, String targetServer) {
        // Runs before any validation, so the tag is passed to m_20137_ even when the transfer
        // fails below.
        player.m_20137_(AUTHORIZED_TAG);
        String target = sanitizeTarget(targetServer);
        if (target.isEmpty()) {
            player.m_5661_(GambitMessages.gambit(ChatFormatting.RED, "No target server configured."), false);
            return 0;
        }
        try {
            FriendlyByteBuf payload = new FriendlyByteBuf(Unpooled.wrappedBuffer(connectPayload(target)));
            // The notice goes out before the Connect packet on the same connection, so the client
            // handles it before the proxy moves the player.
            TransferChatBridge.prepare(player);
            player.f_8906_.m_9829_(new ClientboundCustomPayloadPacket(BUNGEE_CHANNEL, payload));
            player.m_5661_(GambitMessages.gambit(ChatFormatting.GREEN, "Connecting to " + target + "…"), false);
            // The command result is 1 on success and 0 on every failure path.
            return 1;
        } catch (IOException e) {
            player.m_5661_(GambitMessages.gambit(ChatFormatting.RED, "Could not create transfer request."), false);
            return 0;
        }
    }

    /**
     * DataOutputStream.writeUTF writes each string as a two-byte length followed by modified
     * UTF-8, the framing the proxy reads: first the subchannel name "Connect", then the server
     * name.
     */
    private static byte[] connectPayload(String targetServer) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF("Connect");
        out.writeUTF(targetServer);
        out.flush();
        return bytes.toByteArray();
    }

    private static String sanitizeTarget(String raw) {
        // Removes every character outside letters, digits, underscore, dot and dash; for example
        // "lobby 1!" becomes "lobby1", and a name made only of other characters becomes empty and
        // is rejected by transfer.
        return raw == null ? "" : raw.replaceAll("[^A-Za-z0-9_.-]", "");
    }
}
