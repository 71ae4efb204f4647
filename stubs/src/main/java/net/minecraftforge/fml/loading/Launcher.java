// Stand-in for Forge's loader: loads the mod from the class path, runs one dedicated server and one client, and plays console lines.
package net.minecraftforge.fml.loading;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class Launcher {
    public static MinecraftServer server;
    public static Minecraft client;
    /** The server-side player of the one connected client, null until a modded player logs in. */
    public static ServerPlayer clientPlayer;
    public static final CommandDispatcher<CommandSourceStack> CLIENT_COMMANDS = new CommandDispatcher<>();
    public static final List<net.minecraft.client.KeyMapping> KEYS = new ArrayList<>();
    public static final List<net.minecraft.server.packs.resources.ResourceManagerReloadListener> RELOAD = new ArrayList<>();

    private Launcher() {}

    public static void main(String[] args) throws Exception {
        boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) run(line);
    }

    /** Loads the mod as Forge would; once per JVM. */
    public static synchronized void boot() throws Exception {
        if (server != null) return;
        ModList.get().ids.addAll(List.of("minecraft", "forge", "tacz", "playerrevive"));
        server = new MinecraftServer();
        ServerLifecycleHooks.setCurrentServer(server);
        client = new Minecraft();
        SimpleChannel.clientPlayer = () -> clientPlayer;
        VanillaCommands.register(server.m_129892_().m_82094_());

        URL toml = Launcher.class.getClassLoader().getResource("META-INF/mods.toml");
        if (toml == null) throw new IllegalStateException("No mod on the class path");
        String modId;
        try (InputStream stream = toml.openStream()) {
            Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
            if (!m.find()) throw new IllegalStateException("mods.toml names no modId");
            modId = m.group(1);
        }
        ModList.get().ids.add(modId);
        Class<?> modClass = null;
        // Read the annotations without loading classes, as Forge's scanner does.
        for (Scanned scanned : scan(toml)) {
            if (scanned.mod != null && scanned.mod.equals(modId)) modClass = Class.forName(scanned.name);
        }
        if (modClass == null) throw new IllegalStateException("No @Mod class for " + modId);
        modClass.getConstructor().newInstance();
        for (Scanned scanned : scan(toml)) {
            // Both sides run in this JVM, so every side named is present.
            if (!scanned.subscriber) continue;
            var bus = "MOD".equals(scanned.bus) ? FMLJavaModLoadingContext.get().getModEventBus() : MinecraftForge.EVENT_BUS;
            bus.register(Class.forName(scanned.name));
        }
        var modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.post(new RegisterEvent(ForgeRegistries.MENU_TYPES));
        modBus.post(new FMLClientSetupEvent());
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        modBus.post(keys);
        KEYS.addAll(keys.mappings);
        RegisterClientReloadListenersEvent reload = new RegisterClientReloadListenersEvent();
        modBus.post(reload);
        RELOAD.addAll(reload.listeners);
        RELOAD.forEach(listener -> listener.m_6213_(client.m_91098_()));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(CLIENT_COMMANDS));
    }

    private record Scanned(String name, String mod, boolean subscriber, List<String> sides, String bus) {}

    private static List<Scanned> scan(URL toml) throws IOException {
        String url = toml.toString();
        String base = url.substring(0, url.length() - "META-INF/mods.toml".length());
        List<Scanned> found = new ArrayList<>();
        FileSystem jar = null;
        Path root;
        if (base.startsWith("jar:")) {
            jar = FileSystems.newFileSystem(Path.of(java.net.URI.create(base.substring(4, base.length() - 2))));
            root = jar.getPath("/");
        } else {
            root = Path.of(java.net.URI.create(base));
        }
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                Scanned scanned = read(Files.readAllBytes(file));
                if (scanned != null) found.add(scanned);
            }
        } finally {
            if (jar != null) jar.close();
        }
        return found;
    }

    private static Scanned read(byte[] bytes) {
        String[] mod = {null};
        boolean[] subscriber = {false};
        List<String> sides = new ArrayList<>();
        String[] bus = {"FORGE"};
        String[] name = {null};
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public void visit(int version, int access, String n, String sig, String sup, String[] itf) { name[0] = n.replace('/', '.'); }

            @Override
            public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                if (desc.equals("Lnet/minecraftforge/fml/common/Mod;")) return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override public void visit(String key, Object value) { if (key.equals("value")) mod[0] = (String) value; }
                };
                if (!desc.equals("Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;")) return null;
                subscriber[0] = true;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override public void visitEnum(String key, String d, String value) { if (key.equals("bus")) bus[0] = value; }
                    @Override public AnnotationVisitor visitArray(String key) {
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override public void visitEnum(String k, String d, String value) { if (key.equals("value")) sides.add(value); }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
        if (mod[0] == null && !subscriber[0]) return null;
        if (sides.isEmpty()) sides.addAll(List.of("CLIENT", "DEDICATED_SERVER"));
        return new Scanned(name[0], mod[0], subscriber[0], sides, bus[0]);
    }

    public static ServerPlayer player(String name) {
        ServerPlayer player = server.m_6846_().m_11255_(name);
        if (player == null) throw new IllegalArgumentException("No player " + name);
        return player;
    }

    /** Runs one console line; errors are printed, not thrown. */
    public static void run(String line) {
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) return;
        try {
            String[] w = line.split("\\s+");
            if (line.startsWith("/")) command(line.substring(1));
            else switch (w[0]) {
                case "login" -> login(w[1], w.length < 3 || !w[2].equals("vanilla"));
                case "logout" -> logout(player(w[1]));
                case "op" -> player(w[1]).permissionLevel = w.length > 2 ? Integer.parseInt(w[2]) : 2;
                case "as" -> server.m_129892_().m_230957_(player(w[1]).m_20203_(), line.split("\\s+", 3)[2]);
                case "console" -> server.m_129892_().m_230957_(new CommandSourceStack(null, server, 4, "Server"), line.split("\\s+", 2)[1]);
                case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
                case "tag" -> {
                    if (w[2].equals("add")) player(w[1]).m_20049_(w[3]);
                    else player(w[1]).m_20137_(w[3]);
                }
                case "tags" -> HostLog.print("[tags " + w[1] + "] " + new java.util.TreeSet<>(player(w[1]).m_19880_()));
                case "gamemode" -> player(w[1]).m_143403_(net.minecraft.world.level.GameType.valueOf(w[2].toUpperCase()));
                case "score" -> server.m_129896_().m_83471_(w[1], server.m_129896_().addObjective(w[2])).set(Integer.parseInt(w[3]));
                case "block" -> HostVerbs.block(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), w[4]);
                case "tp" -> player(w[1]).m_6034_(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                case "use" -> HostVerbs.use(player(w[1]), w[2]);
                case "respawn" -> HostVerbs.respawn(player(w[1]));
                case "key" -> HostVerbs.key(w[1], w.length > 2 ? w[2] : null);
                case "mouse" -> HostVerbs.mouse(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                case "click" -> HostVerbs.click(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                case "render" -> HostVerbs.render();
                case "close" -> { if (client.f_91080_ != null) client.f_91080_.m_7379_(); }
                case "window" -> HostVerbs.window(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                default -> HostLog.print("[host] unknown console line: " + line);
            }
        } catch (Exception e) {
            HostLog.print("[host] " + line + " failed: " + e);
        }
        pump();
    }

    /** A command typed by the client's player: client commands first, as Forge's handler does. */
    static void command(String command) {
        if (clientPlayer == null) throw new IllegalStateException("No client connected");
        String word = command.split(" ", 2)[0];
        if (CLIENT_COMMANDS.getRoot().getChild(word) != null) {
            try {
                CLIENT_COMMANDS.execute(command, new CommandSourceStack(client.f_91074_, null, 0, clientPlayer.m_36316_().getName()));
            } catch (Exception e) {
                HostLog.print("[cmd client] " + e.getMessage());
            }
            return;
        }
        server.m_129892_().m_230957_(clientPlayer.m_20203_(), command);
    }

    /** Hands what the client queued for the server to the server, as the client's player. */
    static void pump() {
        if (client.connection == null || clientPlayer == null) return;
        while (!client.connection.sentCommands.isEmpty())
            server.m_129892_().m_230957_(clientPlayer.m_20203_(), client.connection.sentCommands.remove(0));
        // Menu button clicks and closes reach the server menu they were made in.
        for (var click : List.copyOf(client.f_91072_.sentButtonClicks)) {
            HostLog.print("[menu ← " + clientPlayer.m_6302_() + "] button " + click.buttonId());
            if (clientPlayer.f_36096_.f_38840_ == click.containerId()
                    && clientPlayer.f_36096_.m_6366_(clientPlayer, click.buttonId())) clientPlayer.f_36096_.m_38946_();
        }
        client.f_91072_.sentButtonClicks.clear();
        for (int id : client.connection.closedMenus) if (clientPlayer.f_36096_.f_38840_ == id) clientPlayer.m_9230_();
        client.connection.closedMenus.clear();
    }

    static void login(String name, boolean modded) {
        ServerPlayer player = new ServerPlayer(server, server.level(net.minecraft.world.level.Level.f_46428_),
                new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        Connection connection = new Connection();
        player.f_8906_ = new ServerGamePacketListenerImpl(connection, player);
        for (SimpleChannel channel : NetworkRegistry.CHANNELS) channel.connect(connection, modded);
        server.m_6846_().m_11314_().add(player);
        HostLog.print("[login] " + name + (modded ? "" : " (vanilla)"));
        if (modded && clientPlayer == null) {
            clientPlayer = player;
            Connection own = new Connection();
            for (SimpleChannel channel : NetworkRegistry.CHANNELS) channel.connect(own, true);
            client.connection = new ClientPacketListener(own);
            client.connection.commands = server.m_129892_().m_82094_();
            player.f_8906_.client = client.connection;
            client.f_91073_ = new ClientLevel(player.m_9236_().m_46472_());
            client.f_91074_ = new LocalPlayer(client.f_91073_, player.m_36316_());
            client.f_91072_ = new MultiPlayerGameMode();
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    static void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().m_11314_().remove(player);
        player.f_8906_.f_9742_.open = false;
        if (player == clientPlayer) {
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            client.connection.m_104910_().open = false;
            client.m_91152_(null);
            client.connection = null;
            client.f_91074_ = null;
            client.f_91073_ = null;
            clientPlayer = null;
        }
        HostLog.print("[logout] " + player.m_36316_().getName());
    }

    static void tick(int n) {
        for (int i = 0; i < n; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
            for (ServerPlayer player : List.copyOf(server.m_6846_().m_11314_())) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
                player.m_8119_();
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
            server.advanceTick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            if (client.f_91080_ != null) client.f_91080_.m_86600_();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            pump();
        }
    }
}
