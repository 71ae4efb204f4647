// Stand-in for Forge 47: a message channel; messages are encoded, decoded and handled in this one JVM.
package net.minecraftforge.network.simple;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.HostLog;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    /** The server-side player of the one connected client; set by the launcher. */
    public static Supplier<ServerPlayer> clientPlayer = () -> null;

    private record Message<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAccepted;
    private final Predicate<String> serverAccepted;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Set<Connection> remotes = new HashSet<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version,
                         Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        this.name = name;
        this.version = version;
        this.clientAccepted = clientAccepted;
        this.serverAccepted = serverAccepted;
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                                    Optional<NetworkDirection> direction) {
        // The direction argument is ignored, so a message is handled whichever way it travels;
        // Forge drops a message that arrives from the wrong side.
        Message<M> message = new Message<>(id, encoder, decoder, handler);
        messages.put(type, message);
        byId.put(id, message);
    }

    /**
     * Login handshake run by the launcher for both ends of one connection: a modded peer has the
     * channel when each side accepts the other's version; a vanilla peer never has it. Returns
     * whether the server lets the peer in.
     */
    public boolean connect(Connection connection, boolean modded) {
        // A vanilla peer is never added to remotes, so isRemotePresent stays false for it even
        // when the server lets it in.
        if (!modded) return serverAccepted.test(NetworkRegistry.ACCEPTVANILLA);
        boolean present = serverAccepted.test(version.get()) && clientAccepted.test(version.get());
        if (present) remotes.add(connection);
        return present;
    }

    public boolean isRemotePresent(Connection connection) {
        return remotes.contains(connection);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players()) {
            HostLog.print("[net → " + player.m_36316_().getName() + "] " + name + " " + message);
            // Only the connected client receives; other players' messages are printed only.
            if (player == clientPlayer.get()) deliver(message, null);
        }
    }

    /**
     * The message is handled at once in this JVM, with the client's server-side player as the
     * sender, so the handler runs before this returns.
     */
    public <M> void sendToServer(M message) {
        deliver(message, clientPlayer.get());
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, ServerPlayer sender) {
        Message<M> registered = (Message<M>) messages.get(message.getClass());
        if (registered == null) throw new IllegalArgumentException("Unregistered message " + message.getClass());
        ByteBuf bytes = Unpooled.buffer();
        bytes.writeByte(registered.id());
        registered.encoder().accept(message, new FriendlyByteBuf(bytes));
        Message<M> received = (Message<M>) byId.get((int) bytes.readUnsignedByte());
        M decoded = received.decoder().apply(new FriendlyByteBuf(bytes));
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        received.handler().accept(decoded, () -> context);
    }
}
