// Stand-in for Forge 47: creates the mod's channels and keeps them for the launcher's login handshake.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    /** The version a peer reports for a channel it does not have. */
    public static final String ABSENT = "ABSENT";
    /** The version reported by a vanilla peer. */
    public static final String ACCEPTVANILLA = "ALLOWVANILLA";
    public static final List<SimpleChannel> CHANNELS = new ArrayList<>();

    public static Predicate<String> acceptMissingOr(Predicate<String> test) {
        return version -> ABSENT.equals(version) || ACCEPTVANILLA.equals(version) || test.test(version);
    }

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        SimpleChannel channel = new SimpleChannel(name, version, clientAccepted, serverAccepted);
        // Channels are only appended, so a second channel with the same name is kept as well,
        // whereas Forge refuses a name that is already registered.
        CHANNELS.add(channel);
        return channel;
    }

    public static class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> version;
        private Predicate<String> clientAccepted;
        private Predicate<String> serverAccepted;

        private ChannelBuilder(ResourceLocation name) {
            this.name = name;
        }

        public static ChannelBuilder named(ResourceLocation name) {
            return new ChannelBuilder(name);
        }

        public ChannelBuilder networkProtocolVersion(Supplier<String> version) {
            this.version = version;
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> accepted) {
            this.clientAccepted = accepted;
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> accepted) {
            this.serverAccepted = accepted;
            return this;
        }

        public SimpleChannel simpleChannel() {
            return newSimpleChannel(name, version, clientAccepted, serverAccepted);
        }
    }
}
