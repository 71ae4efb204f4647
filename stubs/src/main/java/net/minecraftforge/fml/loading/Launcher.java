// Stand-in for Forge's loader: loads the mod from the class path, runs one dedicated server and one client, and plays console lines.
package net.minecraftforge.fml.loading;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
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
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraft.world.inventory.ClickType;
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
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.tacz.guns.client.animation.third.InnerThirdPersonManager;
import com.tacz.guns.client.renderer.other.HumanoidOffhandRender;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.util.EntityUtil;
import java.util.Locale;
import net.minecraft.client.gui.components.toasts.AdvancementToast;
import net.minecraft.client.gui.components.toasts.RecipeToast;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.TutorialToast;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import team.creative.playerrevive.server.PlayerReviveServer;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.level.LevelEvent;

/**
 * Console lines are played on the calling thread, so client and server steps interleave in a fixed
 * order; in the game the client and the server run on separate threads.
 */
public final class Launcher {
    public static MinecraftServer server;
    public static Minecraft client;
    /** The server-side player of the one connected client, null until a modded player logs in. */
    public static ServerPlayer clientPlayer;
    public static final CommandDispatcher<CommandSourceStack> CLIENT_COMMANDS = new CommandDispatcher<>();
    public static final List<net.minecraft.client.KeyMapping> KEYS = new ArrayList<>();
    public static int mouseX, mouseY;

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
        // Vanilla's bootstrap registers its items, and the loaded TaCZ its gun item, before this mod loads.
        java.util.Objects.requireNonNull(net.minecraft.world.item.Items.f_42749_);
        item("tacz:modern_kinetic_gun");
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
        List<Scanned> classes = scan(toml);
        for (Scanned scanned : classes) {
            if (scanned.mod != null && scanned.mod.equals(modId)) modClass = Class.forName(scanned.name);
        }
        if (modClass == null) throw new IllegalStateException("No @Mod class for " + modId);
        modClass.getConstructor().newInstance();
        // Both sides run in this JVM, so a subscriber's side is always present.
        for (Scanned scanned : classes) {
            // Subscribers are registered whatever their modid; Forge registers one only if its
            // modid, when given, equals the id of the mod being loaded.
            if (!scanned.subscriber) continue;
            var bus = "MOD".equals(scanned.bus) ? FMLJavaModLoadingContext.get().getModEventBus() : MinecraftForge.EVENT_BUS;
            bus.register(Class.forName(scanned.name));
        }
        var modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Only the menu-type registry gets a RegisterEvent and no FMLCommonSetupEvent is posted;
        // Forge fires RegisterEvent once per registry, and common setup before client setup.
        modBus.post(new RegisterEvent(ForgeRegistries.MENU_TYPES));
        modBus.post(new FMLClientSetupEvent());
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        modBus.post(keys);
        KEYS.addAll(keys.mappings);
        RegisterClientReloadListenersEvent reload = new RegisterClientReloadListenersEvent();
        modBus.post(reload);
        // Each listener is called once, right away; the game runs reload listeners at each
        // resource load and reload.
        reload.listeners.forEach(listener -> listener.m_6213_(client.m_91098_()));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(CLIENT_COMMANDS));
        if (MixinAgent.failure != null) throw new IllegalStateException("A mixin failed to apply", MixinAgent.failure);
    }

    private record Scanned(String name, String mod, boolean subscriber, String bus) {}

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
                };
            }
        }, ClassReader.SKIP_CODE);
        if (mod[0] == null && !subscriber[0]) return null;
        return new Scanned(name[0], mod[0], subscriber[0], bus[0]);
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
                // With no level given, 2 is set; vanilla's /op gives the server's
                // op-permission-level, 4 by default.
                case "op" -> player(w[1]).permissionLevel = w.length > 2 ? Integer.parseInt(w[2]) : 2;
                case "as" -> server.m_129892_().m_230957_(player(w[1]).m_20203_(), line.split("\\s+", 3)[2]);
                case "console" -> server.m_129892_().m_230957_(new CommandSourceStack(null, server, 4, "Server"), line.split("\\s+", 2)[1]);
                case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
                case "tag" -> {
                    if (w[2].equals("add")) player(w[1]).m_20049_(w[3]);
                    else player(w[1]).m_20137_(w[3]);
                }
                case "chat" -> chat(player(w[1]), line.split("\\s+", 3)[2]);
                case "score" -> score(w);
                case "dim" -> dim(player(w[1]), new Level.DimensionKey(new ResourceLocation(w[2])));
                case "render" -> render();
                case "mouse" -> {
                    mouseX = Integer.parseInt(w[1]);
                    mouseY = Integer.parseInt(w[2]);
                    if (client.f_91080_ != null) client.f_91080_.m_94757_(mouseX, mouseY);
                }
                case "slot" -> MenuHost.click(Integer.parseInt(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 0,
                        w.length > 3 ? ClickType.valueOf(w[3]) : ClickType.PICKUP);
                case "close" -> {
                    if (client.f_91080_ != null) client.f_91080_.m_7379_();
                }
                case "key" -> key(w[1], w.length > 2 ? w[2] : "");
                case "click" -> click(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                case "boss" -> boss(new ResourceLocation(w[1]), w[2].equals("show") ? line.split("\\s+", 4)[3] : null);
                case "sidebar" -> sidebar(w.length > 1 ? w[1] : null);
                case "tags" -> HostLog.print("[tags " + w[1] + "] " + String.join(" ", player(w[1]).m_19880_()));
                case "sleep" -> sleep(Long.parseLong(w[1]));
                case "jump" -> GameVerbs.jump(player(w[1]));
                case "gamemode" -> {
                    player(w[1]).m_143403_(net.minecraft.world.level.GameType.valueOf(w[2].toUpperCase()));
                    HostLog.print("[gamemode " + w[1] + "] " + w[2]);
                }
                case "block" -> GameVerbs.block(w);
                case "die" -> GameVerbs.die(player(w[1]));
                case "respawn" -> GameVerbs.respawn(player(w[1]));
                case "modifier" -> GameVerbs.modifier(w);
                case "effect" -> GameVerbs.effect(player(w[1]), w[2]);
                case "data" -> GameVerbs.data(player(w[1]), w[2], w[3]);
                case "player" -> GameVerbs.info(player(w[1]));
                case "summon" -> GameVerbs.summon(w);
                case "explode" -> GameVerbs.explode(w);
                case "tp" -> teleport(player(w[1]), w);
                case "pose" -> {
                    Pose pose = Pose.valueOf(w[2].toUpperCase(Locale.ROOT));
                    player(w[1]).setForcedPose(pose == Pose.STANDING ? null : pose);
                    player(w[1]).m_6210_();
                    HostLog.print("[pose " + w[1] + "] " + pose);
                }
                case "equip" -> equip(player(w[1]), EquipmentSlot.valueOf(w[2].toUpperCase(Locale.ROOT)), w[3], w.length > 4 ? line.split("\\s+", 5)[4] : null);
                case "inv" -> inventoryClick(player(w[1]), Integer.parseInt(w[2]));
                case "shoot", "arrow" -> fire(w);
                case "toast" -> client.m_91300_().addToast(toast(w[1]));
                case "bleed" -> PlayerReviveServer.bleed(player(w[1]));
                case "revive" -> revive(w);
                case "use" -> HostVerbs.use(player(w[1]), w[2]);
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
        // Menu button clicks reach the server menu they were made in.
        for (var click : List.copyOf(client.f_91072_.sentButtonClicks)) {
            HostLog.print("[menu ← " + clientPlayer.m_6302_() + "] button " + click.buttonId());
            // Only the container id is checked; vanilla also drops button clicks from a spectator
            // or for a menu no longer valid for the player.
            if (clientPlayer.f_36096_.f_38840_ == click.containerId()
                    && clientPlayer.f_36096_.m_6366_(clientPlayer, click.buttonId())) clientPlayer.f_36096_.m_38946_();
        }
        client.f_91072_.sentButtonClicks.clear();
    }

    static void login(String name, boolean modded) {
        // A returning player gets back the state saved at logout, as the game loads player data.
        ServerPlayer player = GameVerbs.SAVED.containsKey(name) ? GameVerbs.SAVED.remove(name) : new ServerPlayer(server, server.level(net.minecraft.world.level.Level.f_46428_),
                new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        Connection connection = new Connection();
        player.f_8906_ = new ServerGamePacketListenerImpl(connection, player);
        for (SimpleChannel channel : NetworkRegistry.CHANNELS) channel.connect(connection, modded);
        server.m_6846_().m_11314_().add(player);
        player.m_9236_().entities.add(player);
        HostLog.print("[login] " + name + (modded ? "" : " (vanilla)"));
        if (modded && clientPlayer == null) {
            clientPlayer = player;
            Connection own = new Connection();
            for (SimpleChannel channel : NetworkRegistry.CHANNELS) channel.connect(own, true);
            client.connection = new ClientPacketListener(own);
            client.connection.commands = server.m_129892_().m_82094_();
            client.f_91073_ = new ClientLevel(player.m_9236_().m_46472_());
            client.f_91074_ = new LocalPlayer(client.f_91073_, player.m_36316_());
            client.f_91072_ = new MultiPlayerGameMode();
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        GameVerbs.track(player);
    }

    static void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().m_11314_().remove(player);
        player.m_9236_().entities.remove(player);
        player.f_8906_.f_9742_.open = false;
        if (player == clientPlayer) {
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(client.f_91073_));
            client.f_91065_.m_93090_().m_93703_();
            client.connection.m_104910_().open = false;
            client.m_91152_(null);
            client.connection = null;
            client.f_91074_ = null;
            client.f_91073_ = null;
            clientPlayer = null;
        }
        GameVerbs.SAVED.put(player.m_36316_().getName(), player);
        HostLog.print("[logout] " + player.m_36316_().getName());
    }

    static void tick(int n) {
        // No LevelTickEvent is posted; Forge fires one at START and END for each level on every
        // server tick.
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
            clientTick();
            GameVerbs.localTick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            GameVerbs.TAPPED.forEach(key -> key.m_7249_(false));
            GameVerbs.TAPPED.clear();
            pump();
        }
    }

    /** A player's chat line: an uncancelled ServerChatEvent is broadcast to everyone, as vanilla does. */
    static void chat(ServerPlayer sender, String text) {
        if (MinecraftForge.EVENT_BUS.post(new ServerChatEvent(sender, Component.m_237113_(text)))) return;
        // The original text is broadcast: Forge's ServerChatEvent has setMessage, and the game
        // sends the message as the listeners leave it.
        for (ServerPlayer to : List.copyOf(server.m_6846_().m_11314_())) {
            HostLog.print("[chat → " + to.m_36316_().getName() + "] <" + sender.m_36316_().getName() + "> " + text);
            if (to == clientPlayer) MinecraftForge.EVENT_BUS.post(new ClientChatReceivedEvent.Player());
        }
    }

    /**
     * `score <holder> <objective> <value|reset>`, `score display <list|sidebar|belowName|n> <objective>`,
     * `score team <holder> <team>`. The client reads the same scoreboard (vanilla syncs it).
     */
    static void score(String[] w) {
        Scoreboard board = server.m_129896_();
        if (w[1].equals("display")) {
            int slot = List.of("list", "sidebar", "belowName").indexOf(w[2]);
            board.setDisplay(slot >= 0 ? slot : Integer.parseInt(w[2]), board.addObjective(w[3]));
            HostLog.print("[score] display " + w[2] + " shows " + w[3]);
        } else if (w[1].equals("team")) {
            board.addPlayerToTeam(w[2], w[3]);
            HostLog.print("[score] " + w[2] + " joins team " + w[3]);
        } else if (w[3].equals("reset")) {
            board.m_83479_(w[1], board.addObjective(w[2]));
            HostLog.print("[score] " + w[1] + " " + w[2] + " reset");
        } else {
            board.m_83471_(w[1], board.addObjective(w[2])).set(Integer.parseInt(w[3]));
            HostLog.print("[score] " + w[1] + " " + w[2] + " = " + w[3]);
        }
    }

    /** Moves a player to a dimension's level; the client's level follows its player, as a respawn packet does. */
    static void dim(ServerPlayer player, Level.DimensionKey dimension) {
        // No EntityTravelToDimensionEvent comes first; Forge posts that cancellable event before a
        // dimension change, and cancelling it keeps the player where it is.
        player.m_284127_(server.level(dimension));
        HostLog.print("[dim] " + player.m_36316_().getName() + " → " + dimension);
        if (player == clientPlayer) {
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(client.f_91073_));
            client.f_91073_ = new ClientLevel(dimension);
            client.f_91074_.m_284127_(client.f_91073_);
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
        GameVerbs.track(player);
    }

    /**
     * One client frame as Forge's HUD draws it: RenderGuiEvent.Pre, then each vanilla overlay between its
     * Pre and Post events (a one-line placeholder stands for vanilla's drawing), then RenderGuiEvent.Post.
     * Text and item draws are printed.
     */
    static void render() {
        if (clientPlayer == null) throw new IllegalStateException("No client connected");
        GuiGraphics graphics = new GuiGraphics();
        if (!MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics))) {
            int y = 0;
            for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
                if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(graphics, overlay.type()))) continue;
                String text = placeholder(overlay);
                if (text != null) graphics.m_280056_(client.f_91062_, text, 0, y += 10, 0xFFFFFFFF, false);
                client.f_91065_.draw(overlay.id().m_135815_(), graphics);
                MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(graphics, overlay.type()));
            }
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        }
        GameVerbs.renderPlayers();
        // The open screen draws over the HUD, at the mouse.
        if (client.f_91080_ != null) client.f_91080_.m_88315_(graphics, mouseX, mouseY, 0);
        for (GuiGraphics.Draw draw : graphics.draws) {
            if (draw.kind().equals("text") || draw.kind().equals("item"))
                HostLog.print("[render] " + draw.kind() + " \"" + draw.text() + "\" " + draw.x() + "," + draw.y()
                        + " #" + String.format("%08X", draw.color()));
            else if (draw.kind().equals("tooltip"))
                HostLog.print("[render] tooltip " + draw.x() + "," + draw.y() + " " + draw.text());
        }
    }

    /** What vanilla would draw for an overlay, or null when it draws nothing this frame. */
    static String placeholder(VanillaGuiOverlay overlay) {
        if (overlay == VanillaGuiOverlay.PLAYER_LIST && !client.f_91066_.f_92099_.m_90857_()) return null;
        Objective sidebar = client.f_91073_.m_6188_().m_83416_(1);
        if (overlay == VanillaGuiOverlay.SCOREBOARD) return sidebar == null ? null : "vanilla sidebar " + sidebar.m_83320_();
        if (overlay == VanillaGuiOverlay.EXPERIENCE_BAR) return String.format("vanilla experience_bar %.2f", client.f_91074_.f_36080_);
        // Every other overlay yields a line each frame; vanilla skips some, such as the health and
        // food bars in creative or spectator mode.
        return "vanilla " + overlay.id().m_135815_();
    }

    /** The client's own tick between Forge's START and END: the open screen, then the HUD. */
    static void clientTick() {
        if (client.f_91080_ != null) client.f_91080_.m_86600_();
        client.f_91065_.m_193832_(false);
    }

    /** A key: to the open screen when pressed, else to the key mappings bound to it. */
    static void key(String name, String state) {
        int code = switch (name) {
            case "tab" -> 258;
            case "esc" -> 256;
            case "enter" -> 257;
            case "jump" -> 32;
            case "up" -> 265;
            case "down" -> 264;
            default -> Character.toUpperCase(name.charAt(0));
        };
        // A release skips the open screen and goes to the key mappings; vanilla hands a release to
        // the screen's keyReleased instead.
        if (client.f_91080_ != null && !state.equals("up")) {
            client.f_91080_.m_7933_(code, 0, 0);
            return;
        }
        List<KeyMapping> keys = new ArrayList<>(KEYS);
        keys.addAll(List.of(client.f_91066_.f_92099_, client.f_91066_.f_92089_));
        for (KeyMapping k : keys) {
            if (k.key != code) continue;
            if (!state.equals("up")) k.clickCount++;
            k.m_7249_(!state.equals("up"));
            // A bare key is a tap: held until the next client tick has seen it.
            if (state.isEmpty()) GameVerbs.TAPPED.add(k);
        }
    }

    static void click(int x, int y) {
        mouseX = x;
        mouseY = y;
        if (client.f_91080_ == null) throw new IllegalStateException("No screen open");
        // Only the press is sent: vanilla follows it with mouseReleased when the button comes up.
        client.f_91080_.m_6375_(x, y, 0);
    }

    /** A command-made boss bar shown to everyone online with its name, or hidden from all (name null). */
    static void boss(ResourceLocation id, String name) {
        var bar = name != null ? server.m_129901_().create(id, Component.m_237113_(name)) : server.m_129901_().m_136297_(id);
        if (bar == null) throw new IllegalArgumentException("No boss bar " + id);
        if (name != null) bar.m_6456_(Component.m_237113_(name));
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (name != null) bar.addPlayer(player);
            else bar.m_6539_(player);
        }
    }

    /** The sidebar display slot (cleared when null); the client's level reads the same scoreboard. */
    static void sidebar(String objective) {
        server.m_129896_().setDisplay(1, objective == null ? null : server.m_129896_().addObjective(objective));
    }

    /** Wall-clock time passes: the mod's leases and timeouts read the clock. */
    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // Items no stand-in lists are made on first use under the id given; worn pieces by their name.
    public static Item item(String id) {
        ResourceLocation key = new ResourceLocation(id);
        Item item = ForgeRegistries.ITEMS.getValue(key);
        if (item != null) return item;
        String path = key.m_135815_();
        EquipmentSlot slot = path.endsWith("_helmet") ? EquipmentSlot.HEAD : path.endsWith("_chestplate") ? EquipmentSlot.CHEST
                : path.endsWith("_leggings") ? EquipmentSlot.LEGS : path.endsWith("_boots") ? EquipmentSlot.FEET : null;
        BuiltInRegistries.f_257033_.register(key, item = slot == null ? new Item(key) : new ArmorItem(key, slot));
        return ForgeRegistries.ITEMS.register(key, item);
    }

    /** tp <name> <x> <y> <z> [yaw]: the yaw turns the body too. */
    static void teleport(ServerPlayer player, String[] w) {
        player.m_6034_(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
        if (w.length > 5) player.m_146922_(player.f_20883_ = Float.parseFloat(w[5]));
        HostLog.print("[tp] " + player.m_6302_() + " " + point(player.m_20182_()) + " yaw " + player.m_146908_());
    }

    /** A stack of the item with the given SNBT tag, or none. */
    static ItemStack stack(String id, String nbt) throws CommandSyntaxException {
        ItemStack stack = new ItemStack(item(id));
        if (nbt != null) stack.m_41751_(TagParser.m_129359_(nbt));
        return stack;
    }

    static void equip(ServerPlayer player, EquipmentSlot slot, String id, String nbt) throws CommandSyntaxException {
        ItemStack stack = stack(id, nbt);
        player.m_8061_(slot, stack);
        HostLog.print("[equip " + player.m_6302_() + "] " + slot + " " + stack + (nbt == null ? "" : " " + nbt));
    }

    /** A left click on a slot of the player's own inventory menu (0-3: the armour, head to feet). */
    static void inventoryClick(ServerPlayer player, int index) {
        // The doc's 0-3 armour indices differ from vanilla's InventoryMenu, where 0 is the
        // crafting result, 1-4 the crafting grid and 5-8 the armour.
        Slot slot = player.f_36095_.slots.get(index);
        ItemStack before = slot.m_7993_();
        player.f_36095_.m_150399_(index, 0, ClickType.PICKUP, player);
        HostLog.print("[inv " + player.m_6302_() + "] slot " + index + " " + (before.m_41619_() ? "gets " + slot.m_7993_()
                : before + (slot.m_7993_() == before ? " stays" : " taken")));
    }

    private static final EntityType<Projectile> ARROW = BuiltInRegistries.f_256780_.register(
            new ResourceLocation("minecraft", "arrow"), new EntityType<>(new EntityDimensions(0.5F, 0.5F)));

    /** shoot|arrow <name> <x1> <y1> <z1> <x2> <y2> <z2> [pierce]: a TaCZ bullet or a vanilla arrow from the player along the line. */
    static void fire(String[] w) {
        ServerPlayer owner = player(w[1]);
        Level level = owner.m_9236_();
        Vec3 start = new Vec3(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
        Vec3 end = new Vec3(Double.parseDouble(w[5]), Double.parseDouble(w[6]), Double.parseDouble(w[7]));
        boolean bullet = w[0].equals("shoot");
        Projectile projectile = bullet ? new EntityKineticBullet(level) : new Projectile(ARROW, level) { };
        projectile.m_5602_(owner);
        projectile.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
        // The shot covers the whole segment at once, with no flight over ticks and no gravity,
        // which vanilla arrows have.
        projectile.m_20334_(end.f_82479_ - start.f_82479_, end.f_82480_ - start.f_82480_, end.f_82481_ - start.f_82481_);
        // The first solid block on the line stops the projectile there.
        BlockPos blockPos = null;
        for (Map.Entry<BlockPos, BlockState> block : level.blocks.entrySet()) {
            // Each solid block is a full cube here; the game traces against block shapes, so a
            // slab or fence is struck only where its shape lies.
            Vec3 at = block.getValue().m_60734_().solid() ? new AABB(block.getKey()).m_82371_(start, end).orElse(null) : null;
            if (at != null && start.m_82554_(at) < start.m_82554_(end)) {
                end = at;
                blockPos = block.getKey();
            }
        }
        String who = "[" + w[0] + " " + owner.m_6302_() + "] ";
        // Only bullets test entities: an arrow here strikes a block or misses, while vanilla
        // arrows also hit entities on their path.
        if (bullet) {
            List<EntityKineticBullet.EntityResult> hits = w.length > 8 ? EntityUtil.findEntitiesOnPath(projectile, start, end)
                    : Stream.ofNullable(EntityUtil.findEntityOnPath(projectile, start, end)).toList();
            for (EntityKineticBullet.EntityResult hit : hits)
                HostLog.print(who + "hit " + hit.getEntity().m_6302_() + " at " + point(hit.getHitPos()) + (hit.headshot ? " (headshot)" : ""));
            if (!hits.isEmpty()) return;
        }
        if (blockPos == null) {
            HostLog.print(who + "missed");
            return;
        }
        BlockState state = level.m_8055_(blockPos);
        HostLog.print(who + "struck " + ForgeRegistries.BLOCKS.getKey(state.m_60734_()) + " at " + point(end));
        state.onProjectileHit(level, state, new BlockHitResult(end, blockPos), projectile);
    }

    static String point(Vec3 v) {
        return String.format(Locale.ROOT, "(%.2f, %.2f, %.2f)", v.f_82479_, v.f_82480_, v.f_82481_);
    }

    static Toast toast(String kind) {
        return switch (kind) {
            case "advancement" -> new AdvancementToast();
            case "recipe" -> new RecipeToast();
            case "tutorial" -> new TutorialToast();
            default -> new Toast() {
                @Override public String toString() { return kind; }
            };
        };
    }

    /** revive <target> [helper...]: helpers bring the revive to completion; with none it is forced at the progress so far. */
    static void revive(String[] w) {
        ServerPlayer target = player(w[1]);
        PlayerReviveServer.Bleeding bleeding = (PlayerReviveServer.Bleeding) PlayerReviveServer.getBleeding(target);
        for (int i = 2; i < w.length; i++) bleeding.helpers.add(player(w[i]));
        if (w.length > 2) bleeding.progress = 100;
        PlayerReviveServer.revive(target);
    }

    /** The renderer's one model, shared by every player drawn, as the game's player renderer has it. */
    private static final HumanoidModel<Player> MODEL = new HumanoidModel<>();

    /** Draws the client's copy of another player: the model's pose, the held item, TaCZ's off-hand gun. */
    static void drawPlayer(Player player) {
        // Limb swing and speed are 0 and ageInTicks has no partial tick, so legs never swing; the
        // game's renderer passes the walk animation's values.
        MODEL.setupAnim(player, 0.0F, 0.0F, player.f_19797_, player.m_146908_() - player.f_20883_, player.m_146909_());
        ItemStack held = player.m_6844_(EquipmentSlot.MAINHAND);
        ResourceLocation heldId = ForgeRegistries.ITEMS.getKey(held.m_41720_());
        // TaCZ poses the arms of a player holding one of its guns.
        if (heldId != null && heldId.m_135827_().equals("tacz"))
            InnerThirdPersonManager.setRotationAnglesHead(player, MODEL.f_102811_, MODEL.f_102812_, MODEL.f_102810_, MODEL.f_102808_, 0.0F);
        StringBuilder angles = new StringBuilder("[model " + player.m_6302_() + "]");
        String[] names = {"head", "body", "right arm", "left arm", "right leg", "left leg"};
        ModelPart[] parts = {MODEL.f_102808_, MODEL.f_102810_, MODEL.f_102811_, MODEL.f_102812_, MODEL.f_102813_, MODEL.f_102814_};
        for (int i = 0; i < parts.length; i++)
            angles.append(String.format(Locale.ROOT, " %s %.3f %.3f %.3f;", names[i], parts[i].f_104203_ + 0.0F, parts[i].f_104204_ + 0.0F, parts[i].f_104205_ + 0.0F));
        HostLog.print(angles.substring(0, angles.length() - 1));
        PoseStack pose = new PoseStack();
        if (!held.m_41619_()) client.m_91291_().m_269128_(held, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, 15728880,
                OverlayTexture.f_118083_, pose, client.m_91269_().m_110104_(), client.f_91073_, 0);
        HumanoidOffhandRender.renderGun(player, pose, client.m_91269_().m_110104_(), 15728880);
    }
}
