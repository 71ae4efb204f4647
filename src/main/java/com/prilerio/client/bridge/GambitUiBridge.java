/*
 * Works out which "space" each online player is in (hub, gambit, arena, or a gambit_arena_ slot)
 * from entity tags and dimension. It uses that space to limit chat, per-viewer row snapshots,
 * map/mode metadata and kill feed packets to players in the same space. Shared static state (the
 * ROWS list, META_BY_SPACE and two tick counters) is rebuilt from scoreboard objectives by
 * refreshRows and sent to each viewer by broadcastSnapshot, which filters rows through
 * rowsForViewer. The end phase of each server tick drives a refresh every 20 ticks, or on every
 * tick while a short forced window is counting down; login, logout and dimension changes open that
 * window. A gambitui command tree lets sources that pass m_6761_(2) inspect state, check it, and
 * push metadata, rows and kills. registerPackets must run before anything is sent, because it
 * gives the two packet types their ids on CHANNEL.
 */
package com.prilerio.client.bridge;

import com.prilerio.client.GambitMessages;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "gambitclient")
public final class GambitUiBridge {
    /**
     * Both version checks compare by exact string equality with this value, so a peer that reports
     * any other version string fails them.
     */
    private static final String PROTOCOL = "2";
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * These spaces are always listed by visibleSpaces and accepted by isKnownSpace, along with any
     * id starting with gambit_arena_.
     */
    private static final String[] VISIBLE_SPACES = {"hub", "gambit", "arena"};
    /**
     * Shared fallback for hub, gambit and any other non-arena space that has no META_BY_SPACE
     * entry. MetaState is a record, so sharing one instance cannot leak edits.
     */
    private static final MetaState DEFAULT_META = new MetaState(0, "Lobby", "Waiting", 0);

    /**
     * Client and server each accept the other only when its version equals PROTOCOL, through the
     * two static checks below.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("gambitclient", "ui"))
            .networkProtocolVersion(() -> PROTOCOL)
            .clientAcceptedVersions(GambitUiBridge::isCompatibleServerVersion)
            .serverAcceptedVersions(GambitUiBridge::isCompatibleClientVersion)
            .simpleChannel();

    /**
     * One global list with at most one row per name after upsertRow or refreshRows. Rows are not
     * stored per viewer: the space filtering happens at send time in rowsForViewer.
     */
    private static final List<PlayerUiRowPacket.Row> ROWS = new ArrayList<>();
    /**
     * Keyed by normalized space id. Entries are added or overwritten only by setSpaceMeta and are
     * never removed here, so a space keeps its last metadata until the server stops.
     */
    private static final Map<String, MetaState> META_BY_SPACE = new HashMap<>();
    /**
     * Counts END-phase ticks up to 20 between periodic refreshes. It does not advance while a
     * forced window is running.
     */
    private static int serverTickCounter = 0;
    /**
     * Remaining ticks of the forced refresh window. While it is positive, onServerTick refreshes
     * on every tick instead of every 20th.
     */
    private static int forcedRefreshTicks = 0;

    private GambitUiBridge() {}

    /**
     * TabLifeBridge registers its own packets first. The two messages here then get ids 0 and 1 on
     * CHANNEL, and the receiving side must register them in the same order for the ids to line up.
     */
    public static void registerPackets() {
        TabLifeBridge.registerPackets();

        // The post-increment gives the snapshot packet id 0 and leaves id at 1 for the kill feed
        // packet. Both are declared PLAY_TO_CLIENT only.
        int id = 0;
        CHANNEL.registerMessage(id++, PlayerUiSnapshotPacket.class,
                PlayerUiSnapshotPacket::encode,
                PlayerUiSnapshotPacket::decode,
                PlayerUiSnapshotPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        CHANNEL.registerMessage(id, KillFeedPacket.class,
                KillFeedPacket::encode,
                KillFeedPacket::decode,
                KillFeedPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /**
     * Exact-match check run on the client against the server's announced version. Any mismatch,
     * including case or spacing, is rejected.
     */
    private static boolean isCompatibleServerVersion(String version) {
        return PROTOCOL.equals(version);
    }

    private static boolean isCompatibleClientVersion(String version) {
        return PROTOCOL.equals(version);
    }

    /**
     * Rules are applied once at start, so they already hold before the first 20-tick cycle of
     * onServerTick runs.
     */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        enforceImmediateRespawn(event.getServer());
        enforceMinigameRules(event.getServer());
        LOGGER.info("Gambit Client bridge protocol {} active: scoped chat, custom TAB snapshots, metadata, and kill feed are enforced.", PROTOCOL);
    }

    @SubscribeEvent
    public static void onServerChat(ServerChatEvent event) {
        // The sender's MinecraftServer is used to walk every ServerPlayer it lists.
        ServerPlayer sender = event.getPlayer();
        MinecraftServer server = sender.m_20194_();
        // With no server, the handler returns before cancelling, so the event is left as it was.
        if (server == null) {
            return;
        }

        // Vanilla broadcast is replaced by delivery to players in the sender's space only.
        event.setCanceled(true);
        // Builds "<" + the sender's m_5446_ component + "> " + the message. For example, a sender
        // shown as Alex typing hi produces "<Alex> hi".
        Component message = Component.m_237113_("<").m_7220_(sender.m_5446_())
                .m_7220_(Component.m_237113_("> "))
                .m_7220_(event.getMessage());
        // The sender is always in its own space, so they receive their own line. Players in other
        // spaces get nothing.
        for (ServerPlayer recipient : server.m_6846_().m_11314_()) {
            if (isSameVisibleSpace(sender, recipient)) {
                recipient.m_213846_(message);
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires in both phases, so this guard makes the body run once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        // The respawn rule is re-applied on every tick, even inside the forced window and between
        // periodic refreshes.
        enforceImmediateRespawn(ServerLifecycleHooks.getCurrentServer());
        // Inside the window, each tick refreshes and returns early, skipping the counter and
        // enforceMinigameRules. For example, a login sets the window to 5, so the next five ticks
        // refresh, and the 20-tick count then starts from the 0 that scheduleScopedRefresh set.
        if (forcedRefreshTicks > 0) {
            forcedRefreshTicks--;
            refreshScopedViews(ServerLifecycleHooks.getCurrentServer());
            return;
        }

        // Outside the window, only every 20th tick gets past this point; the counter resets to 0
        // each time.
        serverTickCounter++;
        if (serverTickCounter < 20) {
            return;
        }
        serverTickCounter = 0;
        enforceMinigameRules(ServerLifecycleHooks.getCurrentServer());
        refreshScopedViews(ServerLifecycleHooks.getCurrentServer());
    }

    /**
     * Returns without changes when there is no server or when the server's m_6982_ check is false.
     */
    private static void enforceMinigameRules(MinecraftServer server) {
        if (server == null || !server.m_6982_()) {
            return;
        }
        // Applied in every level separately: eight boolean rules are forced false and one is
        // forced true.
        for (ServerLevel level : server.m_129785_()) {
            GameRules rules = level.m_46469_();
            setBooleanRule(rules, GameRules.f_46153_, false, server);
            setBooleanRule(rules, GameRules.f_46142_, false, server);
            setBooleanRule(rules, GameRules.f_46138_, false, server);
            setBooleanRule(rules, GameRules.f_46134_, false, server);
            setBooleanRule(rules, GameRules.f_46155_, false, server);
            setBooleanRule(rules, GameRules.f_46124_, false, server);
            setBooleanRule(rules, GameRules.f_46125_, false, server);
            setBooleanRule(rules, GameRules.f_220347_, false, server);
            setBooleanRule(rules, GameRules.f_46154_, true, server);
        }
    }

    /**
     * Writes only when the current value differs, so the once-per-second pass makes no set calls
     * on rules that are already correct.
     */
    private static void setBooleanRule(GameRules rules, GameRules.Key<GameRules.BooleanValue> key, boolean value, MinecraftServer server) {
        GameRules.BooleanValue rule = rules.m_46170_(key);
        if (rule.m_46223_() != value) {
            rule.m_46246_(value, server);
        }
    }

    /**
     * Uses the same compare-then-set approach for the f_46156_ rule in every level. It is called
     * at startup and on every END tick, so changes made by other code are undone within one tick.
     */
    private static void enforceImmediateRespawn(MinecraftServer server) {
        if (server == null) {
            return;
        }
        for (ServerLevel level : server.m_129785_()) {
            GameRules.BooleanValue rule = level.m_46469_().m_46170_(GameRules.f_46156_);
            if (!rule.m_46223_()) {
                rule.m_46246_(true, server);
            }
        }
    }

    /**
     * Login, logout and dimension change all feed scheduleScopedRefresh, which refreshes now and
     * keeps refreshing for a few ticks so the rows catch up with the new player list.
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The instanceof pattern skips any entity that is not a ServerPlayer and binds the cast in
        // one step.
        if (event.getEntity() instanceof ServerPlayer player) {
            scheduleScopedRefresh(player.m_20194_());
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logout takes the same path. The follow-up ticks rebuild rows from whoever is listed on
        // those later ticks.
        if (event.getEntity() instanceof ServerPlayer player) {
            scheduleScopedRefresh(player.m_20194_());
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // A dimension change can move a player between a gambitarena dimension space and another
        // space, so views are refreshed.
        if (event.getEntity() instanceof ServerPlayer player) {
            scheduleScopedRefresh(player.m_20194_());
        }
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The m_6761_(2) requirement sits on the root literal, so every subcommand below inherits
        // it.
        event.getDispatcher().register(Commands.m_82127_("gambitui")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("clear").executes(ctx -> {
                    // Empties the rows and sends empty row lists. The next periodic or forced
                    // refresh rebuilds them from the scoreboards, within 20 ticks at most.
                    ROWS.clear();
                    broadcastSnapshot();
                    return 1;
                }))
                .then(Commands.m_82127_("debug").executes(ctx -> {
                    // Prints the protocol and, for each listed player, whether the gambitclient
                    // channel is present on their connection.
                    MinecraftServer server = ctx.getSource().m_81377_();
                    ctx.getSource().m_288197_(() -> GambitMessages.staff(ChatFormatting.GRAY,
                            "Gambit Client bridge protocol " + PROTOCOL
                                    + " active; chat=local, tab=customSnapshot, metadata=scoped, killFeed=scoped, vanillaPlayerInfo=untouched"),
                            false);
                    for (ServerPlayer player : server.m_6846_().m_11314_()) {
                        // isRemotePresent reports whether the player's client announced this
                        // channel. broadcastSnapshot and the kill senders use the same test to
                        // skip players.
                        boolean present = CHANNEL.isRemotePresent(player.f_8906_.f_9742_);
                        ctx.getSource().m_288197_(() -> GambitMessages.staff(ChatFormatting.GRAY,
                                player.m_36316_().getName() + " gambitclient channel: " + present), false);
                    }
                    return 1;
                }))
                .then(Commands.m_82127_("spaces").executes(ctx -> {
                    // Refreshes first, so the listing reflects current scoreboards and tags rather
                    // than the last periodic rebuild.
                    MinecraftServer server = ctx.getSource().m_81377_();
                    refreshScopedViews(server);
                    ctx.getSource().m_288197_(() -> GambitMessages.staff(ChatFormatting.GRAY,
                            "Visible spaces:"), false);
                    for (String spaceId : visibleSpaces(server)) {
                        // A space's players are sent metaForViewer's meta, arena defaults included.
                        MetaState meta = server.m_6846_().m_11314_().stream()
                                .filter(member -> spaceId.equals(visibleSpace(member)))
                                .findFirst().map(GambitUiBridge::metaForViewer)
                                .orElse(META_BY_SPACE.getOrDefault(spaceId, DEFAULT_META));
                        // The rows count comes from rowsForSpace, which counts only rows whose
                        // named player is online and currently in this space.
                        ctx.getSource().m_288197_(() -> GambitMessages.staff(ChatFormatting.GRAY,
                                spaceId + " players=[" + playerNamesInSpace(server, spaceId) + "]"
                                        + " rows=" + rowsForSpace(server, spaceId).size()
                                        + " meta=" + meta.mapName() + "/" + meta.modeName() + "/" + meta.elapsedSeconds() + "s"),
                                false);
                    }
                    for (ServerPlayer player : server.m_6846_().m_11314_()) {
                        String name = player.m_36316_().getName();
                        // The dimension id is printed next to the derived space, so a gambitarena
                        // dimension and the space taken from it can be compared.
                        String dimension = player.m_9236_().m_46472_().m_135782_().toString();
                        String space = visibleSpace(player);
                        boolean present = CHANNEL.isRemotePresent(player.f_8906_.f_9742_);
                        ctx.getSource().m_288197_(() -> GambitMessages.staff(ChatFormatting.GRAY,
                                name + " dimension=" + dimension
                                        + " space=" + space
                                        + " client=" + (present ? "present" : "absent")
                                        + " visible=[" + visiblePlayerNames(server, player) + "]"),
                                false);
                    }
                    return 1;
                }))
                .then(Commands.m_82127_("assertscoped").executes(ctx -> {
                    // Refreshes and then checks the result. It returns 0 and reports each failure
                    // when any invariant fails, and returns 1 with a player count when none does.
                    MinecraftServer server = ctx.getSource().m_81377_();
                    refreshScopedViews(server);
                    List<String> failures = scopedViewFailures(server);
                    if (failures.isEmpty()) {
                        ctx.getSource().m_288197_(() -> GambitMessages.staff(ChatFormatting.GREEN,
                                "Gambit scoped presentation check passed for "
                                        + server.m_6846_().m_11314_().size() + " player(s)."), false);
                        return 1;
                    }
                    for (String failure : failures) {
                        ctx.getSource().m_81352_(GambitMessages.staff(ChatFormatting.RED, failure));
                    }
                    return 0;
                }))
                .then(Commands.m_82127_("localchat")
                        .then(Commands.m_82127_("on").executes(ctx -> {
                            ctx.getSource().m_288197_(() -> GambitMessages.staff(ChatFormatting.GREEN, "Local chat is always enabled."), false);
                            return 1;
                        }))
                        .then(Commands.m_82127_("status").executes(ctx -> {
                            ctx.getSource().m_288197_(() -> GambitMessages.staff(ChatFormatting.GRAY, "Local chat: enforced."), false);
                            return 1;
                        })))
                .then(Commands.m_82127_("tabfilter")
                        .then(Commands.m_82127_("on").executes(ctx -> {
                            // Re-sends the current rows and metadata to every player with the
                            // channel.
                            broadcastSnapshot();
                            ctx.getSource().m_288197_(() -> GambitMessages.staff(ChatFormatting.GREEN,
                                    "Custom TAB snapshots are enabled; vanilla player info is unchanged."), false);
                            return 1;
                        }))
                        .then(Commands.m_82127_("status").executes(ctx -> {
                            ctx.getSource().m_288197_(() -> GambitMessages.staff(ChatFormatting.GRAY,
                                    "Custom TAB snapshots: enforced \u00b7 Vanilla player info: unchanged."), false);
                            return 1;
                        })))
                .then(Commands.m_82127_("meta")
                        .then(Commands.m_82127_("space")
                                .then(Commands.m_82129_("space", StringArgumentType.word())
                                        .then(Commands.m_82129_("map", StringArgumentType.word())
                                                .then(Commands.m_82129_("mode", StringArgumentType.word())
                                                        .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(0))
                                                                .then(Commands.m_82129_("modeId", IntegerArgumentType.integer(0)).executes(ctx -> {
                                                                    // Normalizes before validating. For example,
                                                                    // "Primary" becomes "gambit" and "Gambit-Arena-2"
                                                                    // becomes "gambit_arena_2", which is accepted
                                                                    // because of its prefix. "lobby" stays "lobby", is
                                                                    // rejected, and the command returns 0.
                                                                    String spaceId = normalizeSpaceId(StringArgumentType.getString(ctx, "space"));
                                                                    if (!isKnownSpace(spaceId)) {
                                                                        ctx.getSource().m_81352_(GambitMessages.staff(ChatFormatting.RED,
                                                                                "Unknown Gambit space: " + StringArgumentType.getString(ctx, "space")));
                                                                        return 0;
                                                                    }
                                                                    // Stores the metadata under the normalized id,
                                                                    // replacing any earlier entry for that space.
                                                                    setSpaceMeta(
                                                                            spaceId,
                                                                            StringArgumentType.getString(ctx, "map"),
                                                                            StringArgumentType.getString(ctx, "mode"),
                                                                            IntegerArgumentType.getInteger(ctx, "seconds"),
                                                                            IntegerArgumentType.getInteger(ctx, "modeId")
                                                                    );
                                                                    // Sends right away so clients in that space see the
                                                                    // new map and mode without waiting for the periodic
                                                                    // refresh.
                                                                    broadcastSnapshot();
                                                                    return 1;
                                                                })))))))
                        .then(Commands.m_82127_("player")
                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                        .then(Commands.m_82129_("team", StringArgumentType.word())
                                                .then(Commands.m_82129_("kills", IntegerArgumentType.integer(0))
                                                        .then(Commands.m_82129_("deaths", IntegerArgumentType.integer(0))
                                                                .then(Commands.m_82129_("damage", IntegerArgumentType.integer(0))
                                                                        .then(Commands.m_82129_("assists", IntegerArgumentType.integer(0))
                                                                                .then(Commands.m_82129_("revives", IntegerArgumentType.integer(0))
                                                                                        .then(Commands.m_82129_("downs", IntegerArgumentType.integer(0))
                                                                                                .then(Commands.m_82129_("kit", StringArgumentType.word()).executes(ctx -> {
                                                                                                    // Team text goes through normalizeTeam, so for
                                                                                                    // example "red_team" becomes "Red". The row replaces
                                                                                                    // any row with the same name regardless of case. The
                                                                                                    // next refreshRows rebuilds ROWS from scoreboards
                                                                                                    // and discards it, so it lasts at most until the
                                                                                                    // next refresh.
                                                                                                    upsertRow(new PlayerUiRowPacket.Row(
                                                                                                            StringArgumentType.getString(ctx, "name"),
                                                                                                            normalizeTeam(StringArgumentType.getString(ctx, "team")),
                                                                                                            IntegerArgumentType.getInteger(ctx, "kills"),
                                                                                                            IntegerArgumentType.getInteger(ctx, "deaths"),
                                                                                                            IntegerArgumentType.getInteger(ctx, "damage"),
                                                                                                            IntegerArgumentType.getInteger(ctx, "assists"),
                                                                                                            IntegerArgumentType.getInteger(ctx, "revives"),
                                                                                                            IntegerArgumentType.getInteger(ctx, "downs"),
                                                                                                            StringArgumentType.getString(ctx, "kit")
                                                                                                    ));
                                                                                                    // Rows whose name is not an online player are kept
                                                                                                    // in ROWS, but rowsForViewer drops them from every
                                                                                                    // snapshot.
                                                                                                    broadcastSnapshot();
                                                                                                    return 1;
                                                                                                }))))))))))))
                .then(Commands.m_82127_("kill")
                        .then(Commands.m_82127_("space")
                                .then(Commands.m_82129_("space", StringArgumentType.word())
                                        .then(Commands.m_82129_("killerTeam", StringArgumentType.word())
                                                .then(Commands.m_82129_("killer", StringArgumentType.word())
                                                        .then(Commands.m_82129_("victimTeam", StringArgumentType.word())
                                                                .then(Commands.m_82129_("victim", StringArgumentType.word())
                                                                        .then(Commands.m_82129_("weapon", StringArgumentType.word()).executes(ctx ->
                                                                                sendKillCommand(ctx, StringArgumentType.getString(ctx, "space"))))))))))
                        .then(Commands.m_82129_("killerTeam", StringArgumentType.word())
                                .then(Commands.m_82129_("killer", StringArgumentType.word())
                                        .then(Commands.m_82129_("victimTeam", StringArgumentType.word())
                                                .then(Commands.m_82129_("victim", StringArgumentType.word())
                                                        .then(Commands.m_82129_("weapon", StringArgumentType.word()).executes(ctx ->
                                                                sendKillCommand(ctx, null))))))))
        );
    }

    /**
     * Teams are normalized to Red, Blue or Lobby, while names and weapon pass through unchanged.
     * When neither the killer nor the victim is online, the bare form sends to nobody but still
     * returns 1.
     */
    private static int sendKillCommand(CommandContext<CommandSourceStack> ctx, String space) {
        KillFeedPacket packet = new KillFeedPacket(
                normalizeTeam(StringArgumentType.getString(ctx, "killerTeam")),
                StringArgumentType.getString(ctx, "killer"),
                normalizeTeam(StringArgumentType.getString(ctx, "victimTeam")),
                StringArgumentType.getString(ctx, "victim"),
                StringArgumentType.getString(ctx, "weapon")
        );
        // A null space comes only from the bare command form. A blank space is treated the same
        // way.
        if (space != null && !space.isBlank()) {
            String spaceId = normalizeSpaceId(space);
            // Only an unknown space returns 0. A known space with no players in it sends nothing
            // and still returns 1.
            if (!isKnownSpace(spaceId)) {
                ctx.getSource().m_81352_(GambitMessages.staff(ChatFormatting.RED, "Unknown Gambit space: " + space));
                return 0;
            }
            broadcastKillToSpace(packet, ctx.getSource().m_81377_(), spaceId);
        } else {
            broadcastKill(packet, ctx.getSource().m_81377_());
        }
        return 1;
    }

    /**
     * Removes by lowercase name, then appends. For example, replacing "Alex" with a row for "alex"
     * removes the old row and adds the new one at the end, so list order changes.
     */
    private static void upsertRow(PlayerUiRowPacket.Row row) {
        String key = row.name().toLowerCase(Locale.ROOT);
        ROWS.removeIf(existing -> existing.name().toLowerCase(Locale.ROOT).equals(key));
        ROWS.add(row);
    }

    /**
     * With no server it does nothing. Otherwise it always rebuilds before sending, so snapshots
     * never carry rows older than this call.
     */
    private static void refreshScopedViews(MinecraftServer server) {
        if (server == null) {
            return;
        }
        refreshRows(server);
        broadcastSnapshot();
    }

    // Refreshes now and keeps refreshing every tick for a short window so late state changes are picked up.
    private static void scheduleScopedRefresh(MinecraftServer server) {
        refreshScopedViews(server);
        // Math.max keeps overlapping events from shortening the window. For example, a login
        // arriving with 3 ticks left raises it to 5, not 8.
        forcedRefreshTicks = Math.max(forcedRefreshTicks, 5);
        // Resetting the counter means the next 20-tick refresh comes 20 ticks after the window
        // ends.
        serverTickCounter = 0;
    }

    /**
     * Builds one row per listed player into a local list and swaps it in only at the end. If a
     * scoreboard read throws partway, ROWS keeps its previous contents.
     */
    private static void refreshRows(MinecraftServer server) {
        List<PlayerUiRowPacket.Row> rows = new ArrayList<>();
        ServerScoreboard scoreboard = server.m_129896_();

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            String name = player.m_36316_().getName();
            // Each gambit_ui_ objective is tried first, then the named fallback. Assists, revives
            // and kit have no fallback and read as 0 when missing, and a kit of 0 maps to "none".
            rows.add(new PlayerUiRowPacket.Row(
                    name,
                    detectTeam(player, scoreboard),
                    getScore(scoreboard, name, "gambit_ui_kills", "life_kills"),
                    getScore(scoreboard, name, "gambit_ui_deaths", "gun_deaths"),
                    getScore(scoreboard, name, "gambit_ui_damage", "life_dmg"),
                    getScore(scoreboard, name, "gambit_ui_assists", null),
                    getScore(scoreboard, name, "gambit_ui_revives", null),
                    getScore(scoreboard, name, "gambit_ui_downs", "gun_downs"),
                    kitName(getScore(scoreboard, name, "gambit_ui_kit", null))
            ));
        }

        // Clearing and refilling drops rows added by upsertRow, along with rows for players no
        // longer listed.
        ROWS.clear();
        ROWS.addAll(rows);
    }

    /**
     * Looks up the current server itself rather than taking one, so command handlers can call it
     * without passing the server.
     */
    private static void broadcastSnapshot() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Players without the channel get neither the snapshot nor the TabLifeBridge send.
            if (!CHANNEL.isRemotePresent(player.f_8906_.f_9742_)) {
                continue;
            }
            // Each viewer gets their own space id, metadata and filtered rows, so two players in
            // different spaces receive different packets from the same call.
            MetaState meta = metaForViewer(player);
            PlayerUiSnapshotPacket packet = new PlayerUiSnapshotPacket(
                    visibleSpace(player),
                    meta.modeId(),
                    meta.mapName(),
                    meta.modeName(),
                    meta.elapsedSeconds(),
                    rowsForViewer(player)
            );
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
            // TabLifeBridge receives the same space id and filtered rows that were just sent in
            // the snapshot.
            TabLifeBridge.send(player, packet.spaceId(), packet.rows());
        }
    }

    private static void broadcastKill(KillFeedPacket packet) {
        broadcastKill(packet, (ServerPlayer) null);
    }

    /**
     * Looks up the killer, then the victim, by name with m_11255_, and the killer's space wins
     * when both are online. With no server it passes a null source, which sends nothing.
     */
    private static void broadcastKill(KillFeedPacket packet, MinecraftServer server) {
        if (server == null) {
            broadcastKill(packet, (ServerPlayer) null);
            return;
        }
        ServerPlayer killer = server.m_6846_().m_11255_(packet.killer());
        ServerPlayer victim = server.m_6846_().m_11255_(packet.victim());
        ServerPlayer source = killer != null ? killer : victim;
        broadcastKill(packet, source);
    }

    /**
     * Sends to every player with the channel whose derived space equals the source player's. The
     * source is included when it has the channel.
     */
    private static void broadcastKill(KillFeedPacket packet, ServerPlayer source) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || source == null) {
            return;
        }
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (!isSameVisibleSpace(source, player) || !CHANNEL.isRemotePresent(player.f_8906_.f_9742_)) {
                continue;
            }
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }

    /**
     * Compares the given id with visibleSpace by exact string equality, so callers must pass an id
     * that is already normalized, as sendKillCommand does.
     */
    private static void broadcastKillToSpace(KillFeedPacket packet, MinecraftServer server, String space) {
        if (server == null || space == null || space.isBlank()) {
            return;
        }
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (!space.equals(visibleSpace(player)) || !CHANNEL.isRemotePresent(player.f_8906_.f_9742_)) {
                continue;
            }
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }

    /**
     * Keeps ROWS order and drops rows whose name finds no player or finds one in another space.
     * The viewer's own row passes because a player always shares their own space.
     */
    private static List<PlayerUiRowPacket.Row> rowsForViewer(ServerPlayer viewer) {
        List<PlayerUiRowPacket.Row> filtered = new ArrayList<>();
        MinecraftServer server = viewer.m_20194_();
        if (server == null) {
            return filtered;
        }
        for (PlayerUiRowPacket.Row row : ROWS) {
            ServerPlayer rowPlayer = server.m_6846_().m_11255_(row.name());
            if (rowPlayer == null || !isSameVisibleSpace(viewer, rowPlayer)) {
                continue;
            }
            filtered.add(row);
        }
        return filtered;
    }

    /**
     * Lists the viewer plus everyone sharing their space, sorted without regard to case. For
     * example, a hub viewer "bob" with "Alice" also in the hub gives "Alice, bob".
     */
    private static String visiblePlayerNames(MinecraftServer server, ServerPlayer viewer) {
        List<String> names = new ArrayList<>();
        for (ServerPlayer candidate : server.m_6846_().m_11314_()) {
            if (candidate != viewer && !isSameVisibleSpace(viewer, candidate)) {
                continue;
            }
            names.add(candidate.m_36316_().getName());
        }
        names.sort(String.CASE_INSENSITIVE_ORDER);
        return String.join(", ", names);
    }

    /**
     * Checks that ROWS and every viewer's filtered rows match the derived spaces. Each problem
     * becomes one message, and an empty list means the check passed.
     */
    private static List<String> scopedViewFailures(MinecraftServer server) {
        List<String> failures = new ArrayList<>();
        if (server == null) {
            return failures;
        }

        // The global pass flags names repeated regardless of case, and rows for names that find no
        // online player.
        Set<String> globalRowNames = new HashSet<>();
        for (PlayerUiRowPacket.Row row : ROWS) {
            String key = row.name().toLowerCase(Locale.ROOT);
            if (!globalRowNames.add(key)) {
                failures.add("Duplicate global UI row for " + row.name() + ".");
            }
            if (server.m_6846_().m_11255_(row.name()) == null) {
                failures.add("Global UI row references offline player " + row.name() + ".");
            }
        }

        for (ServerPlayer viewer : server.m_6846_().m_11314_()) {
            String viewerName = viewer.m_36316_().getName();
            String viewerSpace = visibleSpace(viewer);
            List<PlayerUiRowPacket.Row> viewerRows = rowsForViewer(viewer);
            Set<String> rowNames = new HashSet<>();
            // A missing channel is reported as a failure but does not stop the row checks for that
            // viewer.
            if (!CHANNEL.isRemotePresent(viewer.f_8906_.f_9742_)) {
                failures.add(viewerName + " is missing the Gambit Client bridge channel.");
            }

            // Duplicate names are tracked in rowNames, which the candidate pass below also uses to
            // tell whether a row exists.
            for (PlayerUiRowPacket.Row row : viewerRows) {
                if (!rowNames.add(row.name().toLowerCase(Locale.ROOT))) {
                    failures.add(viewerName + " has duplicate scoped UI row for " + row.name() + ".");
                }
                ServerPlayer rowPlayer = server.m_6846_().m_11255_(row.name());
                if (rowPlayer == null) {
                    failures.add(viewerName + " has stale UI row for offline player " + row.name() + ".");
                    continue;
                }
                String rowSpace = visibleSpace(rowPlayer);
                if (!viewerSpace.equals(rowSpace)) {
                    failures.add(viewerName + " has cross-space UI row for " + row.name()
                            + " (" + viewerSpace + " vs " + rowSpace + ").");
                }
            }

            // Each candidate must have a row exactly when it is the viewer or shares the viewer's
            // space. For example, a hub viewer holding a row for a player in gambit produces a
            // "can see ... across spaces" message.
            for (ServerPlayer candidate : server.m_6846_().m_11314_()) {
                String candidateSpace = visibleSpace(candidate);
                boolean shouldSee = viewer == candidate || viewerSpace.equals(candidateSpace);
                String candidateName = candidate.m_36316_().getName();
                boolean hasRow = rowNames.contains(candidateName.toLowerCase(Locale.ROOT));
                if (shouldSee && !hasRow) {
                    failures.add(viewerName + " is missing same-space UI row for " + candidateName + " in " + viewerSpace + ".");
                }
                if (!shouldSee && hasRow) {
                    failures.add(viewerName + " can see " + candidateName
                            + " across spaces (" + viewerSpace + " vs " + candidateSpace + ").");
                }
            }
        }

        return failures;
    }

    /**
     * Sorted, comma-joined names of players whose derived space equals the id exactly, used only
     * for the spaces listing.
     */
    private static String playerNamesInSpace(MinecraftServer server, String spaceId) {
        List<String> names = new ArrayList<>();
        for (ServerPlayer candidate : server.m_6846_().m_11314_()) {
            if (spaceId.equals(visibleSpace(candidate))) {
                names.add(candidate.m_36316_().getName());
            }
        }
        names.sort(String.CASE_INSENSITIVE_ORDER);
        return String.join(", ", names);
    }

    /**
     * Same filter as rowsForViewer, but against a space id instead of a viewer.
     */
    private static List<PlayerUiRowPacket.Row> rowsForSpace(MinecraftServer server, String spaceId) {
        List<PlayerUiRowPacket.Row> filtered = new ArrayList<>();
        for (PlayerUiRowPacket.Row row : ROWS) {
            ServerPlayer rowPlayer = server.m_6846_().m_11255_(row.name());
            if (rowPlayer == null || !spaceId.equals(visibleSpace(rowPlayer))) {
                continue;
            }
            filtered.add(row);
        }
        return filtered;
    }

    /**
     * Both spaces are recomputed from current tags and dimension on every call. Nothing is cached,
     * so tag changes take effect on the next check.
     */
    private static boolean isSameVisibleSpace(ServerPlayer a, ServerPlayer b) {
        return visibleSpace(a).equals(visibleSpace(b));
    }

    // Arena participation tags win over queue tags; players only queued for an arena stay in the hub.
    private static String visibleSpace(ServerPlayer player) {
        // For players with any of the three arena tags, a slot tag wins, then a gambitarena
        // dimension, then plain "arena". For example, tags gambit_arena_active and gambit_arena_3
        // give "gambit_arena_3".
        if (hasAnyTag(player, "gambit_arena_active", "gambit_arena_combat", "gambit_arena_spectator")) {
            String arenaSlot = arenaSlotSpace(player);
            if (arenaSlot != null) {
                return arenaSlot;
            }
            String arenaDimension = arenaDimensionSpace(player);
            if (arenaDimension != null) {
                return arenaDimension;
            }
            return "arena";
        }
        // This check comes before the gambit check, so a player tagged both gambit_arena_queue and
        // gun_in_match is placed in "hub".
        if (hasAnyTag(player, "gambit_arena_queue")) {
            return "hub";
        }
        if (hasAnyTag(player, "gambit_primary_queue", "gun_in_match")) {
            return "gambit";
        }
        return "hub";
    }

    /**
     * Only dimensions in the gambitarena namespace count. For example, gambitarena:Map-One becomes
     * "gambit_arena_map_one".
     */
    private static String arenaDimensionSpace(ServerPlayer player) {
        ResourceLocation dimension = player.m_9236_().m_46472_().m_135782_();
        if (!"gambitarena".equals(dimension.m_135827_())) {
            return null;
        }
        String path = dimension.m_135815_();
        if (path == null || path.isBlank()) {
            return null;
        }
        return "gambit_arena_" + path.toLowerCase(Locale.ROOT).replace('-', '_');
    }

    /**
     * Returns the first tag with the gambit_arena_ prefix that is not one of the five fixed tags.
     * If a player has several such tags, the collection's iteration order decides which one wins.
     */
    private static String arenaSlotSpace(ServerPlayer player) {
        for (String tag : player.m_19880_()) {
            if (!tag.startsWith("gambit_arena_")) {
                continue;
            }
            if ("gambit_arena_active".equals(tag)
                    || "gambit_arena_combat".equals(tag)
                    || "gambit_arena_queue".equals(tag)
                    || "gambit_arena_spectator".equals(tag)
                    || "gambit_arena_wins".equals(tag)) {
                continue;
            }
            return tag;
        }
        return null;
    }

    /**
     * An explicit META_BY_SPACE entry always wins. Otherwise slot spaces get "Arena"/"In Match",
     * plain "arena" gets "Arena"/"Waiting", and the rest get DEFAULT_META.
     */
    private static MetaState metaForViewer(ServerPlayer viewer) {
        String space = visibleSpace(viewer);
        MetaState meta = META_BY_SPACE.get(space);
        if (meta != null) {
            return meta;
        }
        if (space.startsWith("gambit_arena_")) {
            return new MetaState(0, "Arena", "In Match", 0);
        }
        if ("arena".equals(space)) {
            return new MetaState(0, "Arena", "Waiting", 0);
        }
        return DEFAULT_META;
    }

    /**
     * Overwrites any earlier entry for the same space. The key is stored exactly as given, so
     * callers normalize it first.
     */
    private static void setSpaceMeta(String space, String map, String mode, int seconds, int modeId) {
        META_BY_SPACE.put(space, metaFromArgs(map, mode, seconds, modeId));
    }

    /**
     * Underscores in map and mode become spaces, for example "Dust_Two" becomes "Dust Two".
     * Negative seconds are clamped to 0, and a negative modeId is replaced by the label check,
     * which gives 1 for labels containing "tdm".
     */
    private static MetaState metaFromArgs(String map, String mode, int seconds, int modeId) {
        String readableMode = readableLabel(mode);
        int resolvedModeId = modeId >= 0 ? modeId : modeIdFromLabel(readableMode);
        return new MetaState(
                resolvedModeId,
                readableLabel(map),
                readableMode,
                Math.max(0, seconds)
        );
    }

    /**
     * Lowercases and turns hyphens into underscores, then maps aliases. "Primary" becomes
     * "gambit", and "minecraft:overworld" and "overworld" become "hub". Null becomes "", which
     * isKnownSpace rejects.
     */
    private static String normalizeSpaceId(String space) {
        String normalized = (space == null ? "" : space).toLowerCase(Locale.ROOT).replace('-', '_');
        if ("primary".equals(normalized) || "gambit".equals(normalized)) {
            return "gambit";
        }
        if ("arena".equals(normalized)) {
            return "arena";
        }
        if ("hub".equals(normalized) || "minecraft:overworld".equals(normalized) || "overworld".equals(normalized)) {
            return "hub";
        }
        return normalized;
    }

    /**
     * Any id with the gambit_arena_ prefix is accepted even when no player or dimension uses it
     * yet.
     */
    private static boolean isKnownSpace(String space) {
        if (space != null && space.startsWith("gambit_arena_")) {
            return true;
        }
        for (String knownSpace : VISIBLE_SPACES) {
            if (knownSpace.equals(space)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A set merges the fixed spaces with each player's current space, so every space is listed
     * once. They are sorted without regard to case, for example arena, gambit, gambit_arena_2,
     * hub.
     */
    private static List<String> visibleSpaces(MinecraftServer server) {
        Set<String> spaces = new HashSet<>();
        for (String knownSpace : VISIBLE_SPACES) {
            spaces.add(knownSpace);
        }
        if (server != null) {
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                spaces.add(visibleSpace(player));
            }
        }
        List<String> sorted = new ArrayList<>(spaces);
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        return sorted;
    }

    /**
     * A substring test on the lowercased label: "Team TDM" gives 1, and "Free For All" or a null
     * label gives 0.
     */
    private static int modeIdFromLabel(String mode) {
        String normalized = (mode == null ? "" : mode).toLowerCase(Locale.ROOT);
        return normalized.contains("tdm") ? 1 : 0;
    }

    /**
     * A substring test in which red is checked first: "redblue" gives Red, "BLUE_2" gives Blue,
     * and null or anything else gives Lobby.
     */
    private static String normalizeTeam(String team) {
        String lower = team == null ? "" : team.toLowerCase(Locale.ROOT);
        if (lower.contains("red")) {
            return "Red";
        }
        if (lower.contains("blue")) {
            return "Blue";
        }
        return "Lobby";
    }

    /**
     * A spectator without an active or combat tag is always Lobby. Next come the exact-case tags
     * Red and then Blue, then gambit_ui_team scores 1 for Red and 2 for Blue. A missing score
     * reads as 0 and gives Lobby.
     */
    private static String detectTeam(ServerPlayer player, Scoreboard scoreboard) {
        if (hasAnyTag(player, "gambit_arena_spectator")
                && !hasAnyTag(player, "gambit_arena_active", "gambit_arena_combat")) {
            return "Lobby";
        }
        if (hasAnyTag(player, "Red")) {
            return "Red";
        }
        if (hasAnyTag(player, "Blue")) {
            return "Blue";
        }
        int teamId = getScore(scoreboard, player.m_36316_().getName(), "gambit_ui_team", null);
        if (teamId == 1) {
            return "Red";
        }
        if (teamId == 2) {
            return "Blue";
        }
        return "Lobby";
    }

    /**
     * Returns on the first tag present, using exact, case-sensitive matching. With no tags passed
     * it returns false.
     */
    private static boolean hasAnyTag(ServerPlayer player, String... tags) {
        for (String tag : tags) {
            if (player.m_19880_().contains(tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An objective is read only when it exists and the scoreboard's m_83461_ check passes for the
     * name. Otherwise the fallback is tried the same way, and 0 is returned when neither
     * qualifies, so a missing stat and a zero stat look the same.
     */
    private static int getScore(Scoreboard scoreboard, String name, String primary, String fallback) {
        Objective objective = primary == null ? null : scoreboard.m_83477_(primary);
        if (objective != null && scoreboard.m_83461_(name, objective)) {
            return scoreboard.m_83471_(name, objective).m_83400_();
        }

        Objective fallbackObjective = fallback == null ? null : scoreboard.m_83477_(fallback);
        if (fallbackObjective != null && scoreboard.m_83461_(name, fallbackObjective)) {
            return scoreboard.m_83471_(name, fallbackObjective).m_83400_();
        }
        return 0;
    }

    /**
     * Twelve names for indexes 0 to 11. For example, 5 gives "sniper" and 11 gives "random", while
     * -1 or 12 fall back to "none".
     */
    private static String kitName(int id) {
        String[] kits = {"none", "marksman", "breacher", "flanker", "assault", "sniper", "ranger", "burst", "sentry", "covert", "gunslinger", "random"};
        if (id < 0 || id >= kits.length) {
            return "none";
        }
        return kits[id];
    }

    /**
     * Null or whitespace-only input becomes an empty label. Otherwise every underscore becomes a
     * space and the text is left as it is.
     */
    private static String readableLabel(String value) {
        if (value == null || value.isBlank()) {
            return "";
        }
        return value.replace('_', ' ');
    }

    /**
     * An immutable snapshot of the metadata sent in PlayerUiSnapshotPacket; elapsedSeconds is not
     * negative when built by metaFromArgs.
     */
    private record MetaState(int modeId, String mapName, String modeName, int elapsedSeconds) {}
}
