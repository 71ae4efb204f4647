// Stand-in for Minecraft 1.20.1: a player's server-side connection; sent packets are recorded, plugin messages printed.
package net.minecraft.server.network;

import io.netty.buffer.ByteBufUtil;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.HostLog;

public class ServerGamePacketListenerImpl {
    public final Connection f_9742_;
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(Connection connection, ServerPlayer player) {
        this.f_9742_ = connection;
        this.player = player;
    }

    public void m_9829_(Packet<?> packet) {
        // Packets other than plugin messages are dropped here; Minecraft sends every packet over
        // the player's connection.
        if (packet instanceof ClientboundCustomPayloadPacket payload) {
            HostLog.print("[payload → " + player.m_36316_().getName() + "] " + payload.identifier + " "
                    + text(ByteBufUtil.getBytes(payload.data.unwrap())));
        }
    }

    // Plugin messages are read as a run of length-prefixed UTF strings; anything else as plain UTF-8.
    private static String text(byte[] bytes) {
        List<String> parts = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
            while (in.available() > 0) parts.add(in.readUTF());
            return String.join(" ", parts);
        } catch (IOException e) {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }
}
