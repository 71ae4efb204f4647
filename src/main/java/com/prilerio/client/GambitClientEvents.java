/*
 * Replaces the vanilla scoreboard sidebar and player list with a custom match roster drawn from
 * the client's Forge events. Chat and overlay events call syncClientDimensionState, which clears
 * the bridge and HUD state when the world's dimension id changes; login and logout clear it
 * unconditionally. Each Pre overlay event cancels the vanilla sidebar or player list when the
 * policy classes allow it, and onRenderGui then draws a team roster, a lobby list or a syncing
 * placeholder. Rows come from GambitUiClientState, or from TabSamples while the UiRehearsal
 * preview is active, and are turned into Row records, sorted, fitted to the screen height as
 * DisplayRows and drawn section by section.
 */
package com.prilerio.client;

import com.prilerio.client.bridge.GambitUiClientState;
import com.prilerio.client.bridge.PlayerUiRowPacket;
import com.prilerio.client.bridge.TabLifeState;
import com.prilerio.client.hud.HudClient;
import com.prilerio.client.hud.HudPolicy;
import com.prilerio.client.hud.HudState;
import com.prilerio.client.hud.TabPolicy;
import com.prilerio.client.hud.TabSamples;
import com.prilerio.client.hud.UiRehearsal;
import com.prilerio.client.ui.TextFit;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.scores.Objective;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gambitclient", value = Dist.CLIENT)
public final class GambitClientEvents {
    /**
     * ARGB colours: the top byte is alpha, so PANEL, PANEL_DARK and BORDER are translucent while
     * the text colours are opaque.
     */
    private static final int RED = 0xFFFF7777;
    private static final int BLUE = 0xFF77CCFF;
    private static final int WHITE = 0xFFF4F4F5;
    private static final int MUTED = 0xFFCCCCCC;
    private static final int DEAD_TEXT = 0xFF858991;
    private static final int PANEL = 0xB0222222;
    private static final int PANEL_DARK = 0xC0181818;
    private static final int BORDER = 0x88555555;
    /**
     * Dimension id from the last sync. Empty means none has been recorded since the last reset, so
     * the next sync only records the id and does not reset anything.
     */
    private static String lastClientDimension = "";

    private GambitClientEvents() {
    }

    /**
     * Plain, system and player chat subscribers all route to the same handler.
     */
    @SubscribeEvent
    public static void onChat(ClientChatReceivedEvent event) {
        handleChatEvent(event);
    }

    @SubscribeEvent
    public static void onSystemChat(ClientChatReceivedEvent.System event) {
        handleChatEvent(event);
    }

    @SubscribeEvent
    public static void onPlayerChat(ClientChatReceivedEvent.Player event) {
        handleChatEvent(event);
    }

    /**
     * Both login and logout clear state, so nothing from a previous server survives into the next
     * session.
     */
    @SubscribeEvent
    public static void onClientLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        resetClientUiState();
    }

    @SubscribeEvent
    public static void onClientLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        resetClientUiState();
    }

    /**
     * Clearing lastClientDimension as well means the first sync after reconnecting records the new
     * dimension instead of treating it as a change and resetting a second time.
     */
    private static void resetClientUiState() {
        GambitUiClientState.reset();
        HudClient.reset();
        lastClientDimension = "";
    }

    /**
     * The chat content is ignored. The event only serves as an extra trigger for the dimension
     * check.
     */
    private static void handleChatEvent(ClientChatReceivedEvent event) {
        syncClientDimensionState();
    }

    @SubscribeEvent
    public static void onVanillaOverlay(RenderGuiOverlayEvent.Pre event) {
        syncClientDimensionState();
        boolean hasBridgeSnapshot = UiRehearsal.tabActive() || GambitUiClientState.hasSnapshot();
        boolean tabHeld = isTabHeld();
        // The custom tab needs three things: the key held, TabPolicy allowing it for the current
        // HUD state and mode, and either rows to show or the suppress-fallback flag. The flag case
        // still hides vanilla, because onRenderGui draws the syncing placeholder in its place.
        boolean shouldUseCustomTab =
                tabHeld
                        && TabPolicy.customTab(tabHud(), tabModeName())
                        && (hasBridgeSnapshot || GambitUiClientState.shouldSuppressFallback());

        // The sidebar is hidden whether or not the tab key is held. It is cancelled whenever an
        // objective sits in display slot 1 and HudPolicy.sidebar accepts that objective's m_83320_
        // value for the current HUD state.
        if (event.getOverlay().id().equals(VanillaGuiOverlay.SCOREBOARD.id())) {
            Minecraft mc = Minecraft.m_91087_();
            Objective objective =
                    mc.f_91073_ == null
                            ? null
                            : mc.f_91073_.m_6188_().m_83416_(1);
            if (objective != null
                    && HudPolicy.sidebar(
                            HudClient.state(),
                            objective.m_83320_())) {
                event.setCanceled(true);
            }
        }
        // If shouldUseCustomTab is false, the vanilla player list still draws and onRenderGui
        // draws nothing over it.
        if (event.getOverlay().id().equals(VanillaGuiOverlay.PLAYER_LIST.id())
                && shouldUseCustomTab) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        // Nothing is drawn without a world and player, or while f_92062_ is set.
        if (mc.f_91073_ == null || mc.f_91074_ == null || mc.f_91066_.f_92062_) {
            return;
        }
        syncClientDimensionState();
        // The sync runs before this check, so dimension changes are still caught while f_91080_ is
        // set, even though nothing is drawn then.
        if (mc.f_91080_ != null) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        Font font = mc.f_91062_;
        int width = mc.m_91268_().m_85445_();

        // These are the same conditions onVanillaOverlay uses to cancel the vanilla list. When
        // there is neither data nor the suppress flag, neither branch runs and the vanilla list
        // stays visible.
        if (isTabHeld()
                && TabPolicy.customTab(tabHud(), tabModeName())) {
            if (UiRehearsal.tabActive() || GambitUiClientState.hasSnapshot()) {
                renderEnhancedTab(graphics, font, width, mc.m_91268_().m_85446_());
            } else if (GambitUiClientState.shouldSuppressFallback()) {
                renderSyncingTab(graphics, font, width);
            }
        }
    }

    /**
     * Preview mode swaps in the rehearsal HUD state. tabModeName makes the same switch, so the
     * policy calls always receive a matching state and mode.
     */
    private static HudState tabHud() {
        return UiRehearsal.tabActive() ? UiRehearsal.state() : HudClient.state();
    }

    private static String tabModeName() {
        return UiRehearsal.tabActive()
                ? UiRehearsal.tabModeName()
                : GambitUiClientState.modeName();
    }

    private static boolean isTabHeld() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91066_.f_92099_.m_90857_();
    }

    /**
     * Dimension ids are ResourceLocation strings. Moving from minecraft:overworld to
     * minecraft:the_nether resets both state holders, while the first id seen after a reset is
     * only recorded.
     */
    private static void syncClientDimensionState() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }
        String dimension = mc.f_91073_.m_46472_().m_135782_().toString();
        if (lastClientDimension.isEmpty()) {
            lastClientDimension = dimension;
            return;
        }
        if (!dimension.equals(lastClientDimension)) {
            lastClientDimension = dimension;
            GambitUiClientState.resetForDimensionChange();
            HudClient.reset();
        }
    }

    private static void renderSyncingTab(GuiGraphics graphics, Font font, int screenWidth) {
        // The panel leaves at least 14px of margin on each side. A 320px-wide screen gives a 292px
        // panel; wider screens cap it at 360.
        int panelWidth = Math.min(screenWidth - 28, 360);
        int x = (screenWidth - panelWidth) / 2;
        int y = 10;
        fillPanel(graphics, x, y, x + panelWidth, y + 48);
        graphics.m_280137_(font, "Gambit", screenWidth / 2, y + 9, 0xFFFFD166);
        graphics.m_280137_(font, "Syncing match data...", screenWidth / 2, y + 25, MUTED);
    }

    private static void renderEnhancedTab(GuiGraphics graphics, Font font, int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91403_() == null || mc.f_91073_ == null) {
            return;
        }

        // Rows are bucketed by exact team string. Only "Red" and "Blue" form columns; any other
        // value, including null, goes to the neutral list.
        List<Row> redRows = new ArrayList<>();
        List<Row> blueRows = new ArrayList<>();
        List<Row> otherRows = new ArrayList<>();
        boolean usingBridgeRows = UiRehearsal.tabActive() || GambitUiClientState.hasSnapshot();
        if (usingBridgeRows) {
            // In preview, sample rows are built around the local player's profile name. Otherwise
            // snapshot rows are used, and each row's life state is looked up by the current space
            // id and the player's name.
            for (PlayerUiRowPacket.Row bridgeRow : (UiRehearsal.tabActive() ? TabSamples.rows(mc.f_91074_.m_36316_().getName()) : GambitUiClientState.rows())) {
                Row row = new Row(
                        bridgeRow.name(),
                        bridgeRow.team(),
                        bridgeRow.kills(),
                        bridgeRow.deaths(),
                        bridgeRow.damage(),
                        bridgeRow.assists(),
                        bridgeRow.revives(),
                        bridgeRow.downs(),
                        bridgeRow.kit(),
                        UiRehearsal.tabActive()
                                ? TabSamples.life(bridgeRow.name(), UiRehearsal.tabModeId())
                                : TabLifeState.get(GambitUiClientState.currentSpaceId(), bridgeRow.name()));
                if ("Red".equals(row.team)) {
                    redRows.add(row);
                } else if ("Blue".equals(row.team)) {
                    blueRows.add(row);
                } else {
                    otherRows.add(row);
                }
            }
        }
        // Rows sort by life first: 0 for anything not DEAD or UNKNOWN, 1 for UNKNOWN, 2 for DEAD.
        // Ties go to kills descending, then lowercase name. So an alive player with 0 kills ranks
        // above a dead one with 10.
        Comparator<Row> rowSort = Comparator
                .comparingInt((Row r) -> r.life == TabLifeState.Life.DEAD
                        ? 2
                        : (r.life == TabLifeState.Life.UNKNOWN ? 1 : 0))
                .thenComparing(Comparator.comparingInt((Row r) -> r.kills).reversed())
                .thenComparing(r -> r.name.toLowerCase(Locale.ROOT));
        redRows.sort(rowSort);
        blueRows.sort(rowSort);
        // Neutral rows have no stats worth ranking, so they sort by name only.
        otherRows.sort(Comparator.comparing(r -> r.name.toLowerCase(Locale.ROOT)));

        // When TabPolicy rejects the team layout, all three buckets are merged and name-sorted
        // into the single lobby list.
        if (!TabPolicy.teams(
                tabHud(),
                tabModeName(),
                !redRows.isEmpty() || !blueRows.isEmpty())) {
            List<Row> players = new ArrayList<>(otherRows);
            players.addAll(redRows);
            players.addAll(blueRows);
            players.sort(Comparator.comparing(r -> r.name.toLowerCase(Locale.ROOT)));
            renderLobbyTab(graphics, font, screenWidth, screenHeight, players);
            return;
        }

        String personal = UiRehearsal.tabActive()
                ? "PREVIEW - Sample match roster - /uitest stop to exit"
                : TabPolicy.personal(HudClient.state());
        int footerHeight = personal.isEmpty() ? 0 : 14;
        int panelWidth = Math.min(screenWidth - 28, 600);
        int colWidth = (panelWidth - 30) / 2;
        int rowHeight = 10;
        // Capacity is measured in 10px rows after reserving 89px of chrome plus the footer. With a
        // 240px-tall screen and a 14px footer, that is (240-89-14)/10 = 13. A neutral list then
        // reserves min(5, max(2, 13/3)) = 4 slots, leaving a team budget of 9.
        int totalCapacity = Math.max(3, (screenHeight - 89 - footerHeight) / rowHeight);
        int neutralReserve = otherRows.isEmpty()
                ? 0
                : Math.min(5, Math.max(2, totalCapacity / 3));
        int teamBudget = Math.max(1, totalCapacity - neutralReserve);
        // With no team rows, each column needs just one slot for its waiting line, and the neutral
        // list gets the rest.
        if (redRows.isEmpty() && blueRows.isEmpty()) {
            teamBudget = 1;
        }
        DisplayRows redDisplay = fitRows(redRows, teamBudget);
        DisplayRows blueDisplay = fitRows(blueRows, teamBudget);
        // Both columns share one height. Continuing the example, 12 red rows fitted to 9 give 8
        // names plus "+4 more" (9 slots), so the neutral budget becomes max(1, 13-9) = 4.
        int teamDisplayRows = Math.max(
                1,
                Math.max(redDisplay.displaySlots(), blueDisplay.displaySlots()));
        int neutralBudget = otherRows.isEmpty()
                ? 0
                : Math.max(1, totalCapacity - teamDisplayRows);
        DisplayRows neutralDisplay = fitRows(otherRows, neutralBudget);
        // 60px covers the title at y+8, the subtitle at y+22 and the column headers starting at
        // y+42. The neutral section adds 15px for its header and gap.
        int panelHeight = 60 + footerHeight + (teamDisplayRows * rowHeight)
                + (otherRows.isEmpty()
                        ? 0
                        : 15 + (neutralDisplay.displaySlots() * rowHeight));
        int x = (screenWidth - panelWidth) / 2;
        int y = 10;

        fillPanel(graphics, x, y, x + panelWidth, y + panelHeight);
        graphics.m_280137_(font, "Gambit", screenWidth / 2, y + 8, WHITE);
        graphics.m_280137_(font, trimToWidth(font, matchSubtitle(), panelWidth - 20),
                screenWidth / 2, y + 22, MUTED);

        int leftX = x + 10;
        // With a 600px panel, colWidth is 285. The left column spans x+10 to x+295 and the right
        // spans x+305 to x+590, keeping 10px margins.
        int rightX = x + (panelWidth / 2) + 5;
        int tableY = y + 42;
        renderTeamColumn(graphics, font, "RED", redDisplay, leftX, tableY, colWidth, RED);
        renderTeamColumn(graphics, font, "BLUE", blueDisplay, rightX, tableY, colWidth, BLUE);

        if (!otherRows.isEmpty()) {
            // The neutral section starts below the column header (12px), the team rows, and a 3px
            // gap.
            int otherY = tableY + 15 + (teamDisplayRows * rowHeight);
            renderNeutralRows(graphics, font, neutralDisplay, x + 10, otherY, panelWidth - 20);
        }

        if (!personal.isEmpty()) {
            graphics.m_280056_(font, trimToWidth(font, personal, panelWidth - 20),
                    x + 10, y + panelHeight - 12, MUTED, false);
        }
    }

    private static void renderLobbyTab(GuiGraphics graphics, Font font, int screenWidth, int screenHeight, List<Row> players) {
        // An empty list falls back to 80px. Width is clamped between 180 and 280 and to the screen
        // margin, so a 100px longest name gives max(180, 140) = 180.
        int longestName = players.stream().mapToInt(row -> font.m_92895_(row.name)).max().orElse(80);
        int width = Math.min(screenWidth - 28, Math.max(180, Math.min(280, longestName + 40)));
        HudState hud = tabHud();
        String heading = hud.active() && !hud.heading().isEmpty() ? hud.heading() : "Gambit";
        String detail = hud.active() ? hud.detail() : "";
        boolean hub = hud.phase().equals("hub");
        // The hub header is taller to fit the enlarged title, and a detail line adds 14px. For
        // example, the hub with detail gives 54.
        int headerHeight = hub ? (detail.isEmpty() ? 40 : 54) : (detail.isEmpty() ? 30 : 44);
        // Lobby rows are 12px apart. The 30px covers the top offset and the trailing "+N more" or
        // "No players" line.
        int capacity = Math.max(1, (screenHeight - headerHeight - 30) / 12);
        DisplayRows display = fitRows(players, capacity);
        int height = headerHeight + (display.displaySlots() * 12) + 8;
        int x = (screenWidth - width) / 2;
        int y = 10;
        fillPanel(graphics, x, y, x + width, y + height);
        if (hub) {
            // The pose stack is translated to (screenWidth/2, y+9) and scaled by 1.5 before the
            // title is drawn at 0,0, so the title is enlarged about that anchor. The paired calls
            // around it restore the transform before later drawing.
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(screenWidth / 2.0F, y + 9, 0.0F);
            graphics.m_280168_().m_85841_(1.5F, 1.5F, 1.0F);
            MutableComponent hubTitle = Component
                    .m_237113_("Gambit Hub")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)
                    .m_130938_(
                            style -> style.m_131150_(
                                    new ResourceLocation("minecraft", "default")));
            graphics.m_280653_(font, hubTitle, 0, 0, 0xFFFFCC55);
            graphics.m_280168_().m_85849_();
            // A 1px gold rule is drawn 8px above the bottom of the hub header.
            graphics.m_280509_(x + 12, y + headerHeight - 8, x + width - 12, y + headerHeight - 7, 0xAAFFCC55);
        } else {
            graphics.m_280137_(font, trimToWidth(font, heading, width - 20), screenWidth / 2, y + 9, WHITE);
        }
        if (!detail.isEmpty()) {
            graphics.m_280137_(font, trimToWidth(font, detail, width - 20), screenWidth / 2, y + (hub ? 29 : 23), MUTED);
        }
        int rowY = y + headerHeight;
        for (Row row : display.rows()) {
            graphics.m_280509_(x + 8, rowY - 1, x + width - 8, rowY + 10, 0x33111111);
            renderTabName(graphics, font, row, row.name, x + 14, rowY, width - 28);
            rowY += 12;
        }
        // The tail line shows either the hidden count or, for an empty list, a "No players" note.
        if (display.hidden() > 0) {
            graphics.m_280056_(font, "+" + display.hidden() + " more", x + 14, rowY, MUTED, false);
        } else if (players.isEmpty()) {
            graphics.m_280056_(font, "No players", x + 14, rowY, MUTED, false);
        }
    }

    private static void renderTeamColumn(
            GuiGraphics graphics,
            Font font,
            String title,
            DisplayRows display,
            int x,
            int y,
            int width,
            int teamColor) {
        // The header strip reuses the team colour with alpha 0x33, turning RED 0xFFFF7777 into
        // 0x33FF7777. The 2px side bar spans the header and every display slot.
        graphics.m_280509_(x, y, x + width, y + 11, (teamColor & 0x00FFFFFF) | 0x33000000);
        graphics.m_280509_(x, y, x + 2, y + 12 + (display.displaySlots() * 10), teamColor);
        int titleWidth = tabNameWidth(width);
        graphics.m_280056_(font, trimToWidth(font, title, titleWidth), x + 5, y + 1, teamColor, false);
        renderStatHeaders(graphics, font, x, y, width);

        int rowY = y + 12;
        // The placeholder appears only when nothing is shown and nothing is hidden. A
        // budget-of-one fit that hides every row falls through to "+N more" instead.
        if (display.rows().isEmpty() && display.hidden() == 0) {
            graphics.m_280056_(font, trimToWidth(font, "Waiting for players...", width - 10), x + 5, rowY, MUTED, false);
            return;
        }

        for (Row row : display.rows()) {
            renderPlayerRow(graphics, font, row, x, rowY, width);
            rowY += 10;
        }

        if (display.hidden() > 0) {
            graphics.m_280056_(font, "+" + display.hidden() + " more", x + 5, rowY, MUTED, false);
        }
    }

    private static void renderNeutralRows(
            GuiGraphics graphics,
            Font font,
            DisplayRows display,
            int x,
            int y,
            int width) {
        graphics.m_280509_(x, y, x + width, y + 11, 0x55111111);
        graphics.m_280056_(font, "SPECTATORS", x + 5, y + 1, MUTED, false);
        int rowY = y + 12;
        for (Row row : display.rows()) {
            renderTabName(graphics, font, row, row.name, x + 5, rowY, width - 10);
            rowY += 10;
        }
        if (display.hidden() > 0) {
            graphics.m_280056_(font, "+" + display.hidden() + " more", x + 5, rowY, MUTED, false);
        }
    }

    /**
     * Wide columns (230px and up) reserve 138px for stats, narrow ones 104px. A 285px column
     * leaves 147px for the name.
     */
    private static int tabNameWidth(int width) {
        return width - (width >= 230 ? 138 : 104);
    }

    /**
     * These are right-edge offsets in the order K, A, DMG, REV. Both the header labels and the row
     * values index this array, so all three must stay in the same order.
     */
    private static int[] statOffsets(int width) {
        return width >= 230
                ? new int[] { 112, 82, 35, 5 }
                : new int[] { 80, 60, 25, 5 };
    }

    private static void renderStatHeaders(GuiGraphics graphics, Font font, int x, int y, int width) {
        String[] labels = {"K", "A", "DMG", "REV"};
        int[] offsets = statOffsets(width);
        for (int i = 0; i < labels.length; i++) {
            drawRight(font, graphics, labels[i], x + width - offsets[i], y + 1, MUTED);
        }
    }

    /**
     * The kit suffix shares the name's width budget. The stats are right-aligned at the column
     * offsets.
     */
    private static void renderPlayerRow(GuiGraphics graphics, Font font, Row row, int x, int y, int width) {
        int nameWidth = tabNameWidth(width);
        renderTabName(graphics, font, row, row.name, x + 5, y, nameWidth);
        renderTabKit(graphics, font, row, x + 5, y, nameWidth);

        int statColor = row.life == TabLifeState.Life.DEAD ? DEAD_TEXT : WHITE;
        int[] values = {row.kills, row.assists, row.damage, row.revives};
        int[] offsets = statOffsets(width);
        for (int i = 0; i < values.length; i++) {
            drawRight(font, graphics, Integer.toString(values[i]), x + width - offsets[i], y, statColor);
        }
    }

    private static void renderTabKit(
            GuiGraphics graphics,
            Font font,
            Row row,
            int x,
            int y,
            int width) {
        // A null, empty, or "none" kit shows no suffix at all.
        if (row.kit == null || row.kit.isEmpty() || "none".equalsIgnoreCase(row.kit)) {
            return;
        }
        int nameWidth = font.m_92895_(row.name);
        String separator = " - ";
        String kit = titleCase(row.kit);
        // If the full kit does not fit after the name and separator, it is trimmed to fit. If even
        // its first three letters plus "..." would not fit, the suffix is dropped entirely.
        int available = width - nameWidth - font.m_92895_(separator);
        if (available < font.m_92895_(kit)) {
            String minimum = kit.substring(0, Math.min(3, kit.length())) + "...";
            if (available < font.m_92895_(minimum)) return;
            kit = trimToWidth(font, kit, available);
        }
        int color = row.life == TabLifeState.Life.DEAD ? DEAD_TEXT : 0xFFB0B3BA;
        graphics.m_280056_(font, separator + kit, x + nameWidth, y, color, false);
    }

    private static void renderTabName(
            GuiGraphics graphics,
            Font font,
            Row row,
            String label,
            int x,
            int y,
            int width) {
        // The local player's row is matched by case-insensitive profile name. It gets a
        // gold-tinted box behind the trimmed text and a 1px gold bar to its left.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        boolean self = player != null
                && player.m_36316_().getName().equalsIgnoreCase(row.name);
        String text = trimToWidth(font, label, width);
        if (self) {
            graphics.m_280509_(x - 2, y - 1, x + font.m_92895_(text) + 2, y + 9, 0x554D3B12);
            graphics.m_280509_(x - 3, y - 1, x - 2, y + 9, 0xFFFFD166);
        }
        // DEAD overrides the self highlight colour, so the local player's name is also greyed when
        // dead.
        int color = row.life == TabLifeState.Life.DEAD
                ? DEAD_TEXT
                : (self ? 0xFFFFD166 : WHITE);
        graphics.m_280056_(font, text, x, y, color, false);
    }

    /**
     * The budget is clamped to at least 1. When rows overflow, one slot goes to the "+N more"
     * line: 12 rows in a budget of 9 show 8 and hide 4, while 3 rows in a budget of 1 show 0 and
     * hide 3.
     */
    private static DisplayRows fitRows(List<Row> rows, int budget) {
        int safeBudget = Math.max(1, budget);
        if (rows.size() <= safeBudget) {
            return new DisplayRows(new ArrayList<>(rows), 0);
        }
        int shown = Math.max(0, safeBudget - 1);
        return new DisplayRows(new ArrayList<>(rows.subList(0, shown)), rows.size() - shown);
    }

    /**
     * An active HUD state replaces the whole subtitle. Otherwise the lowercased mode name is
     * matched by substring in a fixed order, so a mode containing both "waiting" and "voting"
     * reads as waiting.
     */
    private static String matchSubtitle() {
        HudState hud = tabHud();
        if (hud.active()) {
            return hud.heading() + (hud.detail().isEmpty() ? "" : " · " + hud.detail());
        }
        String map = titleCaseWords(GambitUiClientState.mapName());
        String rawMode = tabModeName();
        String mode = titleCaseWords(rawMode);
        String state = rawMode.toLowerCase(Locale.ROOT);
        int seconds = GambitUiClientState.elapsedSeconds();
        if (state.contains("waiting")) {
            return map + "  •  Waiting for players";
        }
        if (state.contains("voting")) {
            return map + "  •  " + formatTimer(seconds) + " remaining";
        }
        if (state.contains("starting") || state.contains("launch")) {
            return map + "  •  Starts in " + formatTimer(seconds);
        }
        if (state.contains("kit_select")) {
            return map + "  •  Kit select  •  " + formatTimer(seconds) + " remaining";
        }
        return map + "  •  " + mode + "  •  " + formatTimer(seconds);
    }

    /**
     * Negative values clamp to zero. 125 seconds formats as "2:05".
     */
    private static String formatTimer(int seconds) {
        int safe = Math.max(0, seconds);
        return String.format(Locale.ROOT, "%d:%02d", safe / 60, safe % 60);
    }

    /**
     * Only the first character is uppercased and the rest lowercased, so "SNIPER" becomes
     * "Sniper".
     */
    private static String titleCase(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        String lower = value.toLowerCase(Locale.ROOT);
        return Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
    }

    /**
     * Underscores become word breaks, "tdm" becomes "TDM", tokens like "2V2" are lowercased to
     * "2v2", and other words are title-cased. So "capture_tdm" becomes "Capture TDM", and blank or
     * null input becomes "Gambit".
     */
    private static String titleCaseWords(String value) {
        String[] words = (value == null ? "" : value)
                .replace('_', ' ')
                .trim()
                .split("\\s+");
        StringBuilder out = new StringBuilder();
        for (String word : words) {
            if (word.isEmpty()) {
                continue;
            }
            if (out.length() > 0) {
                out.append(' ');
            }
            if ("tdm".equalsIgnoreCase(word)) {
                out.append("TDM");
            } else if (word.matches("[0-9]+[vV][0-9]+")) {
                out.append(word.toLowerCase(Locale.ROOT));
            } else {
                out.append(titleCase(word));
            }
        }
        return out.length() == 0 ? "Gambit" : out.toString();
    }

    /**
     * The fill and four 1px border edges are drawn first. The 3px darker band is drawn last, so it
     * covers the top border.
     */
    private static void fillPanel(GuiGraphics graphics, int left, int top, int right, int bottom) {
        graphics.m_280509_(left, top, right, bottom, PANEL);
        graphics.m_280509_(left, top, right, top + 1, BORDER);
        graphics.m_280509_(left, bottom - 1, right, bottom, BORDER);
        graphics.m_280509_(left, top, left + 1, bottom, BORDER);
        graphics.m_280509_(right - 1, top, right, bottom, BORDER);
        graphics.m_280509_(left, top, right, top + 3, PANEL_DARK);
    }

    /**
     * Text ends at the given right edge, starting at right minus its measured width.
     */
    private static void drawRight(Font font, GuiGraphics graphics, String text, int right, int y, int color) {
        graphics.m_280056_(font, text, right - font.m_92895_(text), y, color, false);
    }

    /**
     * Trimming is delegated to TextFit, which measures with this font's width function.
     */
    private static String trimToWidth(Font font, String text, int maxWidth) {
        return TextFit.fit(text, maxWidth, font::m_92895_);
    }

    private record Row(
            String name,
            String team,
            int kills,
            int deaths,
            int damage,
            int assists,
            int revives,
            int downs,
            String kit,
            TabLifeState.Life life) {
        /**
         * With zero deaths the ratio is the plain kill count; otherwise it has two decimals, so 7
         * kills and 2 deaths give "3.50".
         */
        String kd() {
            if (deaths <= 0) {
                return Integer.toString(kills);
            }
            return String.format(Locale.ROOT, "%.2f", (double) kills / deaths);
        }
    }

    private record DisplayRows(List<Row> rows, int hidden) {
        /**
         * The "+N more" line counts as a slot, and the minimum of 1 keeps room for an empty
         * column's waiting line.
         */
        int displaySlots() {
            return Math.max(1, rows.size() + (hidden > 0 ? 1 : 0));
        }
    }
}
