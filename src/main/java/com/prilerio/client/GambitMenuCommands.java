/*
 * Builds chest menus for a game network hub from command input and turns clicks on chosen slots
 * into further commands. The register method wires up a "gambitmenu" command tree. Two subcommands
 * require permission level 2 and only store arena activity counts and live-match lists per server
 * in weak maps. The others decode text or Base64 JSON payloads and open a menu. Each open method
 * fills a container with filler, then places items and records a slot-to-command map together
 * through addAction. Both go to an ActionChestMenu, which dispatches the mapped command on click;
 * its two subclasses redraw parts of the shared container from the stored per-server data while
 * open.
 */
package com.prilerio.client;

import com.prilerio.client.ui.MenuTransitions;
import com.google.gson.Gson;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.RegisterCommandsEvent;

final class GambitMenuCommands {
    /**
     * One Gson instance decodes every payload, mapping JSON keys onto the package-private fields
     * of the nested payload classes by name.
     */
    private static final Gson GSON = new Gson();
    /**
     * Menus built with this size get the 3-row chest type in ActionChestMenu; the watch, party and
     * invite menus use 54 slots instead.
     */
    private static final int MENU_SIZE = 27; // 3 rows.
    /**
     * Latest activity counts per server. The weak keys let an entry go once its server object is
     * no longer referenced elsewhere, and each new activity command replaces the earlier entry.
     */
    private static final Map<MinecraftServer, ArenaActivity> ARENA_ACTIVITY = new WeakHashMap<>();
    /**
     * Latest live-match list per server, written by the arena-matches subcommand and read only
     * through watchSnapshot, which ignores entries older than ten seconds.
     */
    private static final Map<MinecraftServer, ArenaWatchPayload> ARENA_MATCHES = new WeakHashMap<>();

    /**
     * Holder for static helpers; the private constructor keeps it from being instantiated.
     */
    private GambitMenuCommands() {
    }

    /**
     * Registers the whole tree in one call. "arena-home" and "watch" take no arguments, while
     * "network", "arena" and "party" each take the rest of the line as one greedy string.
     * "arena-matches" and "activity" only store data and require permission level 2 on the source.
     * Each executes lambda returns the handler's result: 1 on success, 0 when input is rejected.
     */
    static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("gambitmenu")
                .then(Commands.m_82127_("arena-home").executes(context -> openArenaHome(context.getSource().m_81375_())))
                .then(Commands.m_82127_("watch").executes(context -> openWatch(context.getSource().m_81375_())))
                .then(Commands.m_82127_("arena-matches").requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("payload", StringArgumentType.greedyString()).executes(context -> {
                            // Malformed Base64 or JSON throws a RuntimeException that the catch
                            // below turns into result 0, leaving the stored entry untouched.
                            try {
                                String json = new String(Base64.getUrlDecoder().decode(
                                        StringArgumentType.getString(context, "payload")), StandardCharsets.UTF_8);
                                ArenaWatchPayload payload = GSON.fromJson(json, ArenaWatchPayload.class);
                                // Gson returns null for a literal null document, which is rejected
                                // the same way without storing anything.
                                if (payload == null) return 0;
                                // Overwrites any updatedAt sent in the JSON with this process's
                                // clock, so the ten-second window in watchSnapshot is measured
                                // from arrival.
                                payload.updatedAt = System.currentTimeMillis();
                                // Replaces the previous list for this server wholesale, so a match
                                // absent from the new list drops out on the next watch redraw.
                                ARENA_MATCHES.put(context.getSource().m_81377_(), payload);
                                return 1;
                            } catch (RuntimeException error) {
                                return 0;
                            }
                        })))
                .then(Commands.m_82127_("activity").requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("duelPlaying", IntegerArgumentType.integer(-1))
                                .then(Commands.m_82129_("duelQueued", IntegerArgumentType.integer(-1))
                                        .then(Commands.m_82129_("teamPlaying", IntegerArgumentType.integer(-1))
                                                .then(Commands.m_82129_("teamQueued", IntegerArgumentType.integer(-1))
                                                        .executes(context -> {
                                                            // Stores the four counts, each at least -1 by the
                                                            // argument bounds, together with the arrival time,
                                                            // replacing any earlier entry for the server.
                                                            ARENA_ACTIVITY.put(
                                                                    context.getSource().m_81377_(),
                                                                    new ArenaActivity(
                                                                            IntegerArgumentType.getInteger(context,
                                                                                    "duelPlaying"),
                                                                            IntegerArgumentType.getInteger(context,
                                                                                    "duelQueued"),
                                                                            IntegerArgumentType.getInteger(context,
                                                                                    "teamPlaying"),
                                                                            IntegerArgumentType.getInteger(context,
                                                                                    "teamQueued"),
                                                                            System.currentTimeMillis()));
                                                            return 1;
                                                        }))))))
                .then(Commands.m_82127_("network")
                .then(Commands.m_82129_("servers", StringArgumentType.greedyString())
                .executes(context -> openNetwork(
                        context.getSource().m_81375_(),
                        StringArgumentType.getString(context, "servers")))))
                .then(Commands.m_82127_("arena")
                .then(Commands.m_82129_("payload", StringArgumentType.greedyString())
                .executes(context -> openArena(
                        context.getSource().m_81375_(),
                        StringArgumentType.getString(context, "payload")))))
                .then(Commands.m_82127_("party")
                .then(Commands.m_82129_("payload", StringArgumentType.greedyString())
                .executes(context -> openParty(
                        context.getSource().m_81375_(),
                        StringArgumentType.getString(context, "payload")))))
        );
    }

    /**
     * Builds the server picker. Server entries come from decodeNetworkPayload and at most four are
     * shown. Fixed buttons for arena, party, close and profile are placed afterwards, so they win
     * if a slot ever overlapped.
     */
    private static int openNetwork(ServerPlayer player, String rawServers) {
        List<NetworkServerPayload> servers = decodeNetworkPayload(rawServers);

        SimpleContainer container = new SimpleContainer(MENU_SIZE);
        Map<Integer, String> actions = new HashMap<>();
        fillMenu(container);

        // The first server goes to slot 15 and the next three to 12, 14 and 16, each paired with
        // the icon at the same index.
        int[] serverSlots = {15, 12, 14, 16};
        Item[] serverIcons = {Items.f_42383_, Items.f_42388_, Items.f_42430_,
                Items.f_42393_};
        // Entries past the fourth are dropped because both arrays hold four elements.
        for (int i = 0; i < servers.size() && i < serverSlots.length; i++) {
            NetworkServerPayload server = servers.get(i);
            String serverId = sanitizeServer(server.id);
            // A blank or missing label falls back to the title-cased id; for example, id
            // "gambit_duels" shows as "Gambit Duels".
            String label = server.label == null || server.label.isBlank()
                    ? titleCaseWords(serverId) : server.label;
            List<String> lore = new ArrayList<>();
            // Only online servers get an action. Offline ones are placed with m_6836_ directly, so
            // no command is mapped to their slot and clicks there do nothing.
            if (server.online) {
                // Pluralizes on exactly one: 1 gives "1 player online", 0 gives "0 players
                // online".
                lore.add(server.players + " player"
                        + (server.players == 1 ? "" : "s") + " online");
                lore.add(titleCaseWords(server.state == null
                        ? "waiting" : server.state));
                if (server.map != null && !server.map.isBlank()) {
                    lore.add(server.map);
                }
                lore.add("");
                lore.add("Click to connect!");
                // The join command uses the sanitized id, not the label. Colors alternate by
                // index: 0 and 2 red, 1 and 3 aqua.
                addAction(container, actions, serverSlots[i], item(
                        serverIcons[i], label,
                        i % 2 == 0 ? ChatFormatting.RED : ChatFormatting.AQUA,
                        lore), "gambithubnav join " + serverId);
            } else {
                lore.add("Currently unavailable");
                lore.add("Try again in a moment.");
                container.m_6836_(serverSlots[i], item(
                        Items.f_42127_, label,
                        ChatFormatting.RED, lore));
            }
        }

        addAction(container, actions, 11, item(Items.f_42430_, "Arena",
                ChatFormatting.GOLD, List.of(
                "1v1 and 3v3 quick queues",
                "Watch live arena matches", "", "Click to browse!")),
                "gambitmenu arena-home");
        // This action starts with "arena party ", which ActionChestMenu treats as navigation, so
        // the menu stays open if the command opens nothing else.
        addAction(container, actions, 18, item(Items.f_42680_,
                "Arena Party", ChatFormatting.GOLD, List.of(
                "Invite Hub players and queue", "together.", "",
                "Click to manage!")),
                "arena party menu");
        // ActionChestMenu handles "__close__" itself instead of running it as a command.
        addAction(container, actions, 22, item(Items.f_42127_,
                "Close", ChatFormatting.GRAY, List.of()), "__close__");
        // The head shows the player's own profile name, and the "profile" action also counts as
        // navigation in ActionChestMenu.
        addAction(container, actions, 26, playerHead(
                player.m_36316_().getName(),
                "Click to view your profile and match history!"), "profile");

        // The factory lambda ignores its third argument and wraps the container and action map
        // filled above, so the menu shows exactly what was placed.
        MenuTransitions.open(player, new SimpleMenuProvider(
                (id, inventory, ignored) -> new ActionChestMenu(
                        id, inventory, container, actions),
                Component.m_237113_("Play Gambit")));
        return 1;
    }

    /**
     * Arena landing menu with two quick-queue buttons carrying the latest activity line, the watch
     * button at 13 and a back button. ArenaHomeChestMenu redraws 11, 13 and 15 while open.
     */
    private static int openArenaHome(ServerPlayer player) {
        SimpleContainer container = new SimpleContainer(MENU_SIZE);
        Map<Integer, String> actions = new HashMap<>();
        fillMenu(container);
        // player.f_8924_ is passed wherever a MinecraftServer is expected, so activity and watch
        // data are read for the player's own server.
        addAction(container, actions, 11, item(Items.f_42749_,
                "Quick Queue: 1v1", ChatFormatting.GOLD, List.of(
                        activityLine(player.f_8924_, true), "Click to queue!")),
                "arena quickqueue 1v1");
        addAction(container, actions, 15, item(Items.f_42416_,
                "Quick Queue: 3v3", ChatFormatting.GREEN, List.of(
                        activityLine(player.f_8924_, false), "Click to queue!")),
                "arena quickqueue 3v3");
        addAction(container, actions, 13, watchIcon(player.f_8924_),
                "gambitmenu watch");
        addAction(container, actions, 22, item(Items.f_42412_, "Back",
                ChatFormatting.GRAY, List.of()), "gambithubnav menu");
        MenuTransitions.open(player, new SimpleMenuProvider(
                (id, inventory, ignored) -> new ArenaHomeChestMenu(
                        id, inventory, container, actions, player.f_8924_),
                Component.m_237113_("Arena")));
        return 1;
    }

    /**
     * Returns the stored list only while it is flagged available and younger than ten seconds;
     * otherwise it returns null.
     */
    private static ArenaWatchPayload watchSnapshot(MinecraftServer server) {
        ArenaWatchPayload payload = ARENA_MATCHES.get(server);
        long now = System.currentTimeMillis();
        // With an update at time T, reads from T through T+9,999 ms return it and T+10,000 returns
        // null. A clock reading earlier than T also returns null because of the now >= updatedAt
        // check.
        return payload != null && payload.available
                && now >= payload.updatedAt
                && now - payload.updatedAt < 10_000
                ? payload : null;
    }

    /**
     * The lore depends on the snapshot: null gives "Live matches unavailable", zero matches "No
     * live matches", 1 gives "1 live match" and 3 gives "3 live matches".
     */
    private static ItemStack watchIcon(MinecraftServer server) {
        ArenaWatchPayload payload = watchSnapshot(server);
        int count = payload == null ? 0 : payload.matches.size();
        String status = payload == null ? "Live matches unavailable"
                : count == 0 ? "No live matches" : count + " live match"
                + (count == 1 ? "" : "es");
        return item(Items.f_42545_, "Watch Arena",
                ChatFormatting.AQUA, List.of(status, "Click to browse!"));
    }

    /**
     * The actions and positions maps created here are handed to WatchChestMenu, so later redraws
     * reuse and mutate these same objects.
     */
    private static int openWatch(ServerPlayer player) {
        SimpleContainer container = new SimpleContainer(54);
        Map<Integer, String> actions = new HashMap<>();
        Map<String, Integer> positions = new HashMap<>();
        renderWatch(player.f_8924_, container, actions, positions);
        MenuTransitions.open(player, new SimpleMenuProvider(
                (id, inventory, ignored) -> new WatchChestMenu(
                        id, inventory, container, actions, positions,
                        player.f_8924_),
                Component.m_237113_("Watch Arena")));
        return 1;
    }

    /**
     * Redraws the whole watch menu in place. Every slot is reset to filler and the action map is
     * cleared first, so a match missing from the newest snapshot loses both its item and its
     * command.
     */
    private static void renderWatch(
            MinecraftServer server, SimpleContainer container,
            Map<Integer, String> actions, Map<String, Integer> positions) {
        fillMenu(container);
        actions.clear();
        container.m_6836_(4, watchIcon(server));
        ArenaWatchPayload payload = watchSnapshot(server);
        // 21 inner slots, seven per row in rows 1 to 3, skipping the outer columns.
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21,
                22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34};
        // An unavailable or stale snapshot and an empty list both show one gray notice at slot 22;
        // only its text tells them apart.
        if (payload == null || payload.matches.isEmpty()) {
            container.m_6836_(22, item(Items.f_42490_, payload == null
                    ? "Live matches unavailable" : "No live matches",
                    ChatFormatting.GRAY,
                    List.of("This list refreshes automatically.")));
        } else {
            // Only the first 21 list entries are considered, even when some of them are then
            // skipped.
            for (int i = 0; i < payload.matches.size() && i < slots.length; i++) {
                ArenaMenuPayload match = payload.matches.get(i);
                // Both lobbyId and startedAt become words of the watch-lobby command, so entries
                // are skipped unless the id passes isLobbyId and startedAt is all digits.
                if (match == null || !isLobbyId(match.lobbyId)
                        || match.startedAt == null
                        || !match.startedAt.matches("[0-9]+")) continue;
                List<String> lore = new ArrayList<>();
                lore.add("Players: " + String.join(", ",
                        match.players));
                lore.add("Map: " + match.mapName);
                lore.add("Running: " + formatSeconds(match.elapsedSeconds));
                lore.add("");
                lore.add("Click to spectate!");
                // positions maps lobby id to slot and is never pruned here. New ids take slots in
                // order, so the first three get 10, 11 and 12. Once 21 ids have been seen in this
                // open menu, later ids get no slot.
                if (!positions.containsKey(match.lobbyId)) {
                    // Keep each live match in a stable slot while other
                    // matches appear or disappear.
                    if (positions.size() >= slots.length) continue;
                    positions.put(match.lobbyId, slots[positions.size()]);
                }
                // The command carries the id and start time, e.g. "arena watch-lobby duel_7
                // 12345".
                addAction(container, actions,
                        positions.get(match.lobbyId), item(
                        Items.f_42545_, match.format + " - "
                        + match.lobbyId, ChatFormatting.GREEN, lore),
                        "arena watch-lobby " + match.lobbyId + " "
                                + match.startedAt);
            }
        }
        // Back returns to arena home, and as a "gambitmenu " action it counts as navigation.
        addAction(container, actions, 49, item(Items.f_42412_, "Back",
                ChatFormatting.GRAY, List.of()), "gambitmenu arena-home");
    }

    /**
     * Turns the network command argument into server entries and never returns an empty list.
     */
    private static List<NetworkServerPayload> decodeNetworkPayload(
            String raw) {
        // Preferred form: "v1:" followed by URL-safe Base64 JSON.
        if (raw != null && raw.startsWith("v1:")) {
            // Any decode or parse error is swallowed by the catch and leads to the same fallback
            // path as a v1 payload without servers.
            try {
                byte[] decoded = Base64.getUrlDecoder().decode(
                        raw.substring(3).trim());
                NetworkMenuPayload payload = GSON.fromJson(
                        new String(decoded, StandardCharsets.UTF_8),
                        NetworkMenuPayload.class);
                if (payload != null && payload.servers != null
                        && !payload.servers.isEmpty()) {
                    return payload.servers;
                }
            } catch (RuntimeException ignored) {}
        }
        // Fallback: up to four whitespace-separated server ids. A v1 payload that gave no servers
        // is not read as ids, so it falls through to the default below.
        String[] parts = raw == null || raw.startsWith("v1:") ? new String[0] : raw.trim().split("\\s+");
        List<NetworkServerPayload> fallback = new ArrayList<>();
        // For example, "lobby_a lobby-b" yields two online entries labeled "Lobby A" and "Lobby
        // B", each with zero players and state "waiting"; a fifth id and beyond are ignored.
        for (int i = 0; i < parts.length && i < 4; i++) {
            String id = sanitizeServer(parts[i]);
            fallback.add(new NetworkServerPayload(
                    id, titleCaseWords(id), true, "waiting", 0, ""));
        }
        // parts is empty for a null argument or any "v1:" argument that produced no servers, and
        // only then does this single "gambit-1" entry appear.
        if (fallback.isEmpty()) {
            fallback.add(new NetworkServerPayload(
                    "gambit-1", "Gambit", true, "waiting", 0, ""));
        }
        return fallback;
    }

    /**
     * Opens a view of one arena lobby from a URL-safe Base64 JSON payload. A decode failure or an
     * invalid lobby id sends a red chat message and returns 0 without opening anything.
     */
    private static int openArena(ServerPlayer player, String encodedPayload) {
        ArenaMenuPayload payload;
        try {
            byte[] decoded = Base64.getUrlDecoder().decode(
                    encodedPayload.trim());
            payload = GSON.fromJson(new String(decoded,
                    StandardCharsets.UTF_8), ArenaMenuPayload.class);
        } catch (RuntimeException error) {
            player.m_5661_(GambitMessages.arena(ChatFormatting.RED,
                    "Arena details expired. Right-click the lobby sign again."),
                    false);
            return 0;
        }
        // The id is checked here because it is embedded in the spectate command and the menu
        // title.
        if (payload == null || !isLobbyId(payload.lobbyId)) {
            player.m_5661_(GambitMessages.arena(ChatFormatting.RED,
                    "That arena lobby is no longer available."), false);
            return 0;
        }
        SimpleContainer container = new SimpleContainer(MENU_SIZE);
        Map<Integer, String> actions = new HashMap<>();
        fillMenu(container);
        // A JSON null for players becomes an empty list, so no heads are placed.
        List<String> names = payload.players == null ? List.of()
                : payload.players;
        // Three heads sit on each side of the middle row: players 1 to 3 in slots 9 to 11 and
        // players 4 to 6 in slots 15 to 17. A seventh player and later ones are not shown.
        int[] headSlots = {9, 10, 11, 15, 16, 17};
        for (int i = 0; i < names.size() && i < headSlots.length; i++) {
            String name = sanitizePlayerName(names.get(i));
            // A name that sanitizes to empty leaves its slot as filler without shifting later
            // players over.
            if (name.isEmpty()) continue;
            container.m_6836_(headSlots[i], playerHead(name, "Match player"));
        }
        // A null or blank mapName shows "Selecting map".
        String mapName = payload.mapName == null || payload.mapName.isBlank()
                ? "Selecting map" : payload.mapName;
        container.m_6836_(4, item(Items.f_42516_, mapName,
                ChatFormatting.AQUA, List.of(
                        payload.format == null ? "Arena"
                                : payload.format + " arena",
                        "Lobby " + payload.lobbyId)));
        // Elapsed time goes through formatSeconds, so 125 seconds shows as "2:05".
        container.m_6836_(13, item(Items.f_42524_,
                formatSeconds(payload.elapsedSeconds),
                ChatFormatting.GOLD, List.of("Current match time")));
        addAction(container, actions, 22, item(Items.f_42545_,
                "Spectate Match", ChatFormatting.GREEN, List.of(
                        "Transfer to the arena server", "and watch this lobby.",
                        "", "Click to spectate!")),
                "arena spectate-lobby " + payload.lobbyId);
        addAction(container, actions, 26, item(Items.f_42127_, "Close",
                ChatFormatting.GRAY, List.of()), "__close__");
        // Format "3v3" with lobby "a_1" gives the title "3v3 a_1 - LIVE"; a null format gives
        // "Arena a_1 - LIVE".
        MenuTransitions.open(player, new SimpleMenuProvider(
                (id, inventory, ignored) -> new ActionChestMenu(
                        id, inventory, container, actions),
                Component.m_237113_((payload.format == null
                        ? "Arena" : payload.format) + " "
                        + payload.lobbyId + " - LIVE")));
        return 1;
    }

    /**
     * Opens the party menu, or the invite browser when inviteBrowser is set. The layout depends on
     * the membership, leadership, queue and transfer flags in the payload.
     */
    private static int openParty(
            ServerPlayer player, String encodedPayload) {
        PartyMenuPayload payload;
        try {
            byte[] decoded = Base64.getUrlDecoder().decode(
                    encodedPayload.trim());
            payload = GSON.fromJson(new String(decoded,
                            StandardCharsets.UTF_8), PartyMenuPayload.class);
        } catch (RuntimeException error) {
            player.m_5661_(GambitMessages.arenaParty(ChatFormatting.RED,
                    "Arena party details expired. Open the menu again."), false);
            return 0;
        }
        // A JSON null payload returns 0 without a chat message, unlike the decode failure above.
        if (payload == null) return 0;
        if (payload.inviteBrowser) return openPartyInvites(player, payload);

        SimpleContainer container = new SimpleContainer(54);
        Map<Integer, String> actions = new HashMap<>();
        fillMenu(container);
        container.m_6836_(4, item(Items.f_42430_, "Arena Parties",
                ChatFormatting.GOLD, List.of("Invite friends and play together.")));

        List<String> members = payload.members == null
                ? List.of() : payload.members;
        // Party heads stay within the top three rows, clear of the action buttons.
        int[] memberSlots = switch (members.size()) {
            case 1 -> new int[]{13};
            case 2 -> new int[]{12, 14};
            case 3 -> new int[]{12, 13, 14};
            case 4 -> new int[]{12, 14, 21, 23};
            case 5 -> new int[]{12, 13, 14, 21, 23};
            // The default arm covers both 0 members, where the loop below does nothing, and more
            // than six, where only the first six are placed.
            default -> new int[]{12, 13, 14, 21, 22, 23};
        };
        for (int i = 0; i < members.size() && i < memberSlots.length; i++) {
            String name = sanitizePlayerName(members.get(i));
            if (name.isEmpty()) continue;
            // The leader match ignores case. A null leaderName never matches, so every head then
            // reads "Arena Party Member".
            String role = name.equalsIgnoreCase(payload.leaderName)
                    ? "Party Leader" : "Arena Party Member";
            container.m_6836_(memberSlots[i], playerHead(name, role));
        }

        // The notice at 13 appears only with no members, so it never covers a member head.
        if (members.isEmpty()) {
            container.m_6836_(13, item(Items.f_42680_, "No Arena Party",
                    ChatFormatting.GRAY,
                    List.of("Invite a Hub player below,", "or queue Arena by yourself.")));
        }
        // The accept button appears only for a player with no party and an inviter name that
        // survives sanitizing. That sanitized name, not the raw one, goes into the accept command.
        if (payload.inviteFrom != null
                && !sanitizePlayerName(payload.inviteFrom).isEmpty()
                && members.isEmpty()) {
            String inviter = sanitizePlayerName(payload.inviteFrom);
            addAction(container, actions, 16, item(Items.f_42540_,
                    "Join " + inviter + "'s Arena Party",
                    ChatFormatting.GREEN, List.of(
                            "Invitation expires after two minutes.", "",
                            "Click to accept!")),
                    "arena party accept " + inviter);
        } else {
            // Transferring takes precedence: with both flags set the status reads "Transferring to
            // Arena".
            String status = payload.transferring ? "Transferring to Arena"
                    : payload.queued ? "Queued for Arena" : "Not queued";
            container.m_6836_(16, item(payload.transferring
                    ? Items.f_42545_ : Items.f_42524_, status,
                    payload.transferring ? ChatFormatting.GOLD : ChatFormatting.GRAY,
                    List.of("Arena party status")));
        }

        // Inviting needs the payload's canInvite flag plus leadership, fewer than six members, and
        // no queue or transfer in progress.
        boolean canInvite = payload.canInvite
                && payload.isLeader
                && members.size() < 6
                && !payload.transferring
                && !payload.queued;
        // Slot 10 gets the first matching case: the browse button, the no-players notice, or the
        // notice for non-leaders in a party. Otherwise it stays filler.
        if (canInvite && payload.candidateCount > 0) {
            addAction(container, actions, 10, item(Items.f_42614_,
                    "Invite a Player", ChatFormatting.GREEN, List.of(
                            payload.candidateCount + " available on the Hub",
                            "Opens a separate player browser.",
                            "", "Click to browse!")),
                    "arena party browse 0");
        } else if (canInvite) {
            container.m_6836_(10, item(Items.f_42490_,
                    "No Available Hub Players", ChatFormatting.GRAY, List.of(
                            "Players already in parties",
                            "or transferring are hidden.")));
        } else if (!payload.isLeader && !members.isEmpty()) {
            container.m_6836_(10, item(Items.f_42490_,
                    "Leader Manages Invitations",
                    ChatFormatting.GRAY, List.of("Your leader queues the party.")));
        }

        // Queue buttons are offered to solo players and leaders only while neither queued nor
        // transferring. These actions are not navigation, so ActionChestMenu closes this menu if
        // the command leaves it open.
        if (!payload.transferring && !payload.queued
                && (members.isEmpty() || payload.isLeader)) {
            addAction(container, actions, 30, item(Items.f_42749_,
                    "Queue Arena 1v1", ChatFormatting.GOLD, List.of(
                            "Queues your entire Arena party.", "", "Click to queue!")),
                    "arena quickqueue 1v1");
            addAction(container, actions, 32, item(Items.f_42416_,
                    "Queue Arena 3v3", ChatFormatting.GREEN, List.of(
                            "Teams are shuffled at match start.", "", "Click to queue!")),
                    "arena quickqueue 3v3");
        }
        // The leader disbands and other members leave; the label and the command switch on the
        // same flag.
        if (!members.isEmpty()) {
            addAction(container, actions, 49, item(Items.f_42497_,
                    payload.isLeader ? "Disband Arena Party"
                            : "Leave Arena Party", ChatFormatting.RED, List.of(
                            "Cancels the party's waiting",
                            "Arena reservation.")),
                    payload.isLeader ? "arena party disband"
                            : "arena party leave");
        }

        // Keep queue cancellation separate from party destruction and in a
        // slot clear of both the Leave button and the Arena queue buttons.
        if (payload.queued && (members.isEmpty() || payload.isLeader)) {
            addAction(container, actions, 31, item(Items.f_42127_,
                    "Leave Arena Queue", ChatFormatting.RED, List.of(
                            "Leaves the waiting lobby", "with your Arena party.")),
                    "arena leave");
        }

        // Refresh re-runs "arena party menu", which counts as navigation in ActionChestMenu.
        addAction(container, actions, 45, item(Items.f_42206_, "Refresh",
                ChatFormatting.YELLOW, List.of(
                        "Refresh members and invitations.")),
                "arena party menu");
        addAction(container, actions, 53, item(Items.f_42127_, "Close",
                ChatFormatting.GRAY, List.of()), "__close__");
        MenuTransitions.open(player, new SimpleMenuProvider(
                (id, inventory, ignored) -> new ActionChestMenu(
                        id, inventory, container, actions),
                Component.m_237113_("Arena Party - Hub")));
        return 1;
    }

    /**
     * Paged invite browser. Page numbers in the payload are zero-based, and each candidate head
     * maps to an invite command with the sanitized name.
     */
    private static int openPartyInvites(
            ServerPlayer player, PartyMenuPayload payload) {
        SimpleContainer container = new SimpleContainer(54);
        Map<Integer, String> actions = new HashMap<>();
        fillMenu(container);
        // The display adds one to the page and clamps the total to at least one, so invitePage 0
        // with invitePages 0 shows "Page 1 of 1".
        container.m_6836_(4, item(Items.f_42614_, "Invite to Arena Party",
                ChatFormatting.GOLD, List.of("Page "
                        + (payload.invitePage + 1) + " of "
                        + Math.max(1, payload.invitePages))));
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22,
                23, 24, 25, 28, 29, 30, 31, 32, 33, 34};
        List<String> candidates = payload.candidates == null
                ? List.of() : payload.candidates;
        // Up to 21 candidates fill the same inner grid as the watch menu, and an unsanitizable
        // name leaves its slot as filler.
        for (int i = 0; i < candidates.size() && i < slots.length; i++) {
            String name = sanitizePlayerName(candidates.get(i));
            if (name.isEmpty()) continue;
            addAction(container, actions, slots[i],
                    playerHead(name, "Click to invite to your Arena party"),
                    "arena party invite " + name);
        }
        if (candidates.isEmpty()) {
            container.m_6836_(22, item(Items.f_42490_,
                    "No Available Hub Players", ChatFormatting.GRAY, List.of()));
        }
        // On invitePage 1 of 3, Previous runs "browse 0" and Next runs "browse 2". On page 2, Next
        // is omitted because 3 < 3 fails.
        if (payload.invitePage > 0) {
            addAction(container, actions, 45, item(Items.f_42412_,
                    "Previous Page", ChatFormatting.WHITE, List.of()),
                    "arena party browse " + (payload.invitePage - 1));
        }
        if (payload.invitePage + 1 < payload.invitePages) {
            addAction(container, actions, 53, item(Items.f_42412_,
                    "Next Page", ChatFormatting.WHITE, List.of()),
                    "arena party browse " + (payload.invitePage + 1));
        }
        addAction(container, actions, 49, item(Items.f_42127_, "Back",
                ChatFormatting.GRAY, List.of()), "arena party menu");
        MenuTransitions.open(player, new SimpleMenuProvider(
                (id, inventory, ignored) -> new ActionChestMenu(
                        id, inventory, container, actions),
                Component.m_237113_("Invite to Arena Party")));
        return 1;
    }

    /**
     * Builds a head item named after the player with one gray lore line.
     */
    private static ItemStack playerHead(String playerName, String loreLine) {
        ItemStack head = item(Items.f_42680_, playerName,
                ChatFormatting.WHITE, List.of(loreLine));
        // Stores the name under SkullOwner in the stack's tag, the key the game reads to pick
        // whose head is shown.
        head.m_41784_().m_128359_("SkullOwner", playerName);
        return head;
    }

    /**
     * Creates a one-item stack with a colored custom name; the same style operator is applied to
     * the name and to each lore line.
     */
    private static ItemStack item(Item item, String name,
            ChatFormatting color, List<String> lore) {
        ItemStack stack = new ItemStack(item);
        stack.m_41714_(Component.m_237113_(name)
                .m_130940_(color)
                .m_130938_(style -> style.m_131155_(false)));
        // Empty lore writes nothing, so no display Lore tag is created.
        if (!lore.isEmpty()) {
            CompoundTag display = stack.m_41698_("display");
            ListTag loreTag = new ListTag();
            for (String line : lore) {
                // Each line is stored as a string tag holding serialized gray text, the form Lore
                // entries take in item NBT.
                loreTag.add(StringTag.m_129297_(Component.Serializer.m_130703_(
                        Component.m_237113_(line)
                                .m_130940_(ChatFormatting.GRAY)
                                .m_130938_(style -> style.m_131155_(false)))));
            }
            display.m_128365_("Lore", loreTag);
        }
        return stack;
    }

    /**
     * Places the item and maps its slot to the command in one step. A later call for the same slot
     * replaces both, so the last write wins.
     */
    private static void addAction(SimpleContainer container,
            Map<Integer, String> actions, int slot,
            ItemStack item, String command) {
        container.m_6836_(slot, item);
        actions.put(slot, command);
    }

    /**
     * Resets every slot to a dark gray filler named " " without mapping any command, so filler
     * slots ignore clicks.
     */
    private static void fillMenu(SimpleContainer container) {
        ItemStack filler = item(Items.f_42191_, " ",
                ChatFormatting.DARK_GRAY, List.of());
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            // Each slot gets its own copy, so no two slots hold the same stack object.
            container.m_6836_(slot, filler.m_41777_());
        }
    }

    /**
     * Negative input clamps to 0: -5 gives "0:00", 61 gives "1:01" and 3600 gives "60:00".
     */
    private static String formatSeconds(int rawSeconds) {
        int seconds = Math.max(0, rawSeconds);
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Keeps letters, digits, underscore, dot and hyphen, so the id stays one word in the join
     * command. "gambit 2!" becomes "gambit2", and null or an all-stripped value becomes
     * "gambit-1".
     */
    private static String sanitizeServer(String value) {
        String sanitized = value == null ? ""
                : value.replaceAll("[^A-Za-z0-9_.-]", "");
        return sanitized.isEmpty() ? "gambit-1" : sanitized;
    }

    /**
     * Treats underscores and hyphens as spaces and upper-cases only the first character of each
     * word. "arena_1-east" gives "Arena 1 East", "mIxed" stays "MIxed", and an empty result
     * becomes "Gambit".
     */
    private static String titleCaseWords(String value) {
        String[] words = (value == null ? "" : value)
                .replace('_', ' ').replace('-', ' ').trim().split("\\s+");
        StringBuilder out = new StringBuilder();
        for (String word : words) {
            if (word.isEmpty()) continue;
            if (out.length() > 0) out.append(' ');
            out.append(Character.toUpperCase(word.charAt(0)))
                    .append(word.substring(1));
        }
        return out.length() == 0 ? "Gambit" : out.toString();
    }

    /**
     * Keeps only letters, digits and underscore. Null yields "", which every caller here treats as
     * a reason to skip.
     */
    private static String sanitizePlayerName(String value) {
        return value == null ? "" : value.replaceAll("[^A-Za-z0-9_]", "");
    }

    /**
     * Accepts 1 to 32 lowercase letters, digits or underscores, so "Duel_1" fails on the capital.
     */
    private static boolean isLobbyId(String value) {
        return value != null && value.matches("[a-z0-9_]{1,32}");
    }

    /**
     * JSON shape of one arena match. Gson fills fields by name, and an absent key leaves the field
     * at null, 0 or the empty players list.
     */
    private static final class ArenaMenuPayload {
        String startedAt, lobbyId, format, mapName;
        int elapsedSeconds;
        List<String> players = new ArrayList<>();
    }

    /**
     * JSON shape of the live-match list; updatedAt is overwritten on arrival in register.
     */
    private static final class ArenaWatchPayload {
        boolean available;
        long updatedAt;
        List<ArenaMenuPayload> matches = new ArrayList<>();
    }

    private static final class NetworkMenuPayload {
        List<NetworkServerPayload> servers = new ArrayList<>();
    }

    /**
     * JSON shape for both the party menu and the invite browser; inviteBrowser selects which one
     * openParty builds.
     */
    private static final class PartyMenuPayload {
        String leaderName, inviteFrom;
        boolean isLeader, canInvite, queued, transferring, inviteBrowser;
        List<String> members = new ArrayList<>(), candidates = new ArrayList<>();
        int candidateCount, invitePage, invitePages;
    }

    /**
     * Server entry for the network menu. The constructor clamps negative player counts to zero.
     * Gson builds JSON entries without calling it, since there is no no-argument constructor, so
     * the clamp applies only to fallback entries.
     */
    private static final class NetworkServerPayload {
        String id, label, state, map;
        boolean online;
        int players;

        NetworkServerPayload(String serverId, String serverLabel,
                boolean isOnline, String serverState, int playerCount,
                String mapName) {
            id = serverId;
            label = serverLabel;
            online = isOnline;
            state = serverState;
            players = Math.max(0, playerCount);
            map = mapName;
        }
    }

    /**
     * Returns "Activity unavailable" when no counts are stored for the server; otherwise it passes
     * the current time to ArenaActivity.line.
     */
    private static String activityLine(MinecraftServer server, boolean duel) {
        ArenaActivity activity = ARENA_ACTIVITY.get(server);
        return activity == null ? "Activity unavailable"
                : activity.line(duel, System.currentTimeMillis());
    }

    /**
     * Arena home menu that redraws the watch icon and both queue buttons while open. It remembers
     * the last line it placed, so queue items are rebuilt only when their text changes.
     */
    private static final class ArenaHomeChestMenu
            extends ActionChestMenu {
        private final MinecraftServer server;
        private final SimpleContainer container;
        /**
         * Both start null, so the first redraw always replaces slots 11 and 15.
         */
        private String duelLine, teamLine;

        ArenaHomeChestMenu(int id, Inventory inventory,
                SimpleContainer container,
                Map<Integer, String> actions, MinecraftServer server) {
            super(id, inventory, container, actions);
            this.server = server;
            this.container = container;
        }

        @Override
        public void m_38946_() {
            // The redraw runs only on calls where m_129921_() is a multiple of 20, and it happens
            // before delegating to super so super sees the updated slots.
            if (server != null && server.m_129921_() % 20 == 0) {
                // The watch icon is replaced on every such redraw without comparing text.
                container.m_6836_(13, watchIcon(server));
                String duel = activityLine(server, true);
                String team = activityLine(server, false);
                if (!duel.equals(duelLine)) {
                    duelLine = duel;
                    container.m_6836_(11, item(Items.f_42749_,
                            "Arena Quick Queue: 1v1", ChatFormatting.GOLD,
                            List.of("Click to queue!", duel)));
                }
                if (!team.equals(teamLine)) {
                    teamLine = team;
                    container.m_6836_(15, item(Items.f_42416_,
                            "Arena Quick Queue: 3v3", ChatFormatting.GREEN,
                            List.of("Click to queue!", team)));
                }
            }
            super.m_38946_();
        }
    }

    /**
     * Watch menu that re-runs renderWatch with the same container, action map and positions map it
     * was built with, keeping items and commands in step.
     */
    private static final class WatchChestMenu
            extends ActionChestMenu {
        private final MinecraftServer server;
        private final SimpleContainer container;
        private final Map<Integer, String> watchActions;
        private final Map<String, Integer> positions;

        WatchChestMenu(int id, Inventory inventory,
                SimpleContainer container,
                Map<Integer, String> actions,
                Map<String, Integer> positions,
                MinecraftServer server) {
            super(id, inventory, container, actions);
            this.server = server;
            this.container = container;
            // Kept separately because the parent's field is private. renderWatch clears and
            // refills this same map object, which the parent then reads on click.
            this.watchActions = actions;
            this.positions = positions;
        }

        @Override
        public void m_38946_() {
            if (server != null && server.m_129921_() % 20 == 0) {
                renderWatch(server, container, watchActions, positions);
            }
            super.m_38946_();
        }
    }

    /**
     * Chest menu whose mapped slots run a command on click. It never moves items for a click it
     * handles or for a shift-move.
     */
    private static class ActionChestMenu extends ChestMenu
            implements MenuTransitions.ReadOnly {
        /**
         * Slot-to-command map shared with the builder; WatchChestMenu mutates it in place.
         */
        private final Map<Integer, String> actions;
        /**
         * Slot ids at or above this belong to the player's inventory rows and never trigger
         * actions.
         */
        private final int menuSize;
        /**
         * Set while a click is handled, so a second click cannot dispatch again. It stays set if
         * the command moved the player to another menu.
         */
        private boolean used;

        ActionChestMenu(int containerId, Inventory inventory,
                SimpleContainer container, Map<Integer, String> actions) {
            // A 54-slot container gets one chest menu type and any other size the other. The row
            // count is size / 9, so 27 gives 3 and 54 gives 6.
            super(container.m_6643_() == 54 ? MenuType.f_39962_
                            : MenuType.f_39959_,
                    containerId, inventory, container,
                    container.m_6643_() / 9);
            this.actions = actions;
            this.menuSize = container.m_6643_();
        }

        @Override
        public void m_150399_(int slotId, int button, ClickType clickType
                , Player player) {
            // Only a pickup click with button 0 or 1 on the player's current menu counts. All
            // other click types return without calling super, so items never move.
            if (used || player.f_36096_ != this
                    || clickType != ClickType.PICKUP
                    || button != 0 && button != 1) {
                return;
            }
            // With 27 slots, ids 0 to 26 are the chest and 27 and above are inventory; negative
            // ids are rejected too.
            if (slotId < 0 || slotId >= menuSize) return;
            String action = actions.get(slotId);
            // Slots without a mapped command, such as filler, do nothing, and players that are not
            // a ServerPlayer are ignored.
            if (action == null || !(player instanceof ServerPlayer serverPlayer)) {
                return;
            }
            used = true;
            // "__close__" calls m_6915_ on the player directly instead of dispatching a command.
            if ("__close__".equals(action)) {
                serverPlayer.m_6915_();
            } else {
                // Any other action string is run as a command on the player's server using the
                // player's own command source.
                serverPlayer.f_8924_.m_129892_().m_230957_(
                        serverPlayer.m_20203_(), action);
            }
            if (serverPlayer.f_36096_ == this) {
                // The command did not open another menu: accept clicks again
                // and stay open only for navigation actions.
                used = false;
                // For example, "arena quickqueue 1v1" is not navigation, so the menu closes if
                // that command leaves it open, while "arena party menu" keeps it open.
                boolean navigation = "profile".equals(action)
                        || action.startsWith("gambitmenu ")
                        || "gambithubnav menu".equals(action)
                        || action.startsWith("arena party ");
                if (!navigation) serverPlayer.m_6915_();
            }
        }

        /**
         * Returns the fixed stack ItemStack.f_41583_ for every index and touches no slot, so
         * shift-moves do nothing.
         */
        @Override
        public ItemStack m_7648_(Player player, int index) {
            return ItemStack.f_41583_;
        }

    }
}
