/*
 * Registers the kit menu type and its commands, decides when kits are locked, and keeps each
 * player's kit tags in step through server events. open and KitMenu both call lockReason, which
 * weighs the player's tags, spectator and adventure state, the server role read from a config
 * file, whether they stand on a kit pad, and whether they are in team combat with respawns. On
 * player ticks it clears pending choices outside that combat, resets random kits before matches
 * and drops the pad tag once off a pad. On death respawn it copies a pending choice to the new
 * player, and on login and logout it clears pad and pending state.
 */
package com.prilerio.client.kit;

import com.prilerio.client.GambitMessages;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "gambitclient")
public final class KitMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "gambitclient");
    /**
     * The factory uses the two-argument constructor, so menus built on the client have no owner.
     */
    public static final RegistryObject<MenuType<KitMenu>> KIT = MENUS.register("kit_selection",
            () -> new MenuType<>(KitMenu::new, FeatureFlags.f_244332_));
    public static final String PAD_OVERRIDE = "gambit_kit_menu_override";

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        // The respawn and resolve commands need permission level 2; kits and kit are open to
        // everyone and return the result of open.
        event.getDispatcher().register(Commands.m_82127_("gambitkitrespawn")
                .requires(source -> source.m_6761_(2))
                .executes(ctx -> PendingKit.apply(ctx.getSource().m_81375_())));
        event.getDispatcher().register(Commands.m_82127_("gambitkitresolve")
                .requires(source -> source.m_6761_(2))
                .executes(ctx -> RandomKit.resolve(ctx.getSource().m_81375_())));
        event.getDispatcher().register(Commands.m_82127_("kits")
                .executes(ctx -> open(ctx.getSource().m_81375_())));
        event.getDispatcher().register(Commands.m_82127_("kit")
                .executes(ctx -> open(ctx.getSource().m_81375_())));
    }

    public static int open(ServerPlayer player) {
        // Returns 0 without reopening when a kit menu is already open, and returns 0 with a chat
        // notice when kits are locked in combat (reason 1).
        if (player.f_36096_ instanceof KitMenu) return 0;
        if (lockReason(player, role()) == 1) {
            player.m_5661_(GambitMessages.gambit(ChatFormatting.YELLOW,
                    "Kits are locked in combat. Use a kit pad or wait for the lobby."), false);
            return 0;
        }
        player.m_5893_(new SimpleMenuProvider((id, inventory, ignored) ->
                new KitMenu(id, inventory, player), Component.m_237113_("Choose your kit")));
        return 1;
    }

    static String role() {
        // The file is read on every call; a missing file, bad JSON or a missing key all give
        // "unknown".
        try (BufferedReader reader = Files.newBufferedReader(
                Path.of("kubejs/data/gambit_server_config.json"))) {
            return JsonParser.parseReader(reader).getAsJsonObject().get("server_role").getAsString();
        } catch (Exception ignored) {
            return "unknown";
        }
    }

    static int lockReason(ServerPlayer p, String role) {
        // On the hub, a non-spectator who is in no match and no arena is never locked; everyone
        // else is judged by KitSelectionRules.
        if ("hub".equals(role) && !p.m_5833_()
                && !p.m_19880_().contains("gun_in_match") &&
                p.m_19880_().stream().noneMatch(t -> t.equals("gambit_arena_active") || t.equals("gambit_arena_combat"))) return 0;
        return KitSelectionRules.lockReason(p.m_19880_(), p.m_5833_(),
                p.f_8941_.m_9290_() == GameType.ADVENTURE, role, onPad(p), tdmCombat(p));
    }

    static boolean tdmCombat(ServerPlayer p) {
        Set<String> tags = p.m_19880_();
        // True only for a match player in the primary queue on Red or Blue, with no arena tag,
        // when the #mode score in mode_respawns is 1.
        if (!tags.contains("gun_in_match") || !tags.contains("gambit_primary_queue")
                || !(tags.contains("Red") || tags.contains("Blue"))
                || tags.stream().anyMatch(t -> t.startsWith("gambit_arena_"))) return false;
        Scoreboard board = p.m_36329_();
        var objective = board.m_83477_("mode_respawns");
        return objective != null && board.m_83461_("#mode", objective)
                && board.m_83471_("#mode", objective).m_83400_() == 1;
    }

    // A kit pad is three specific blocks stacked directly beneath the player.
    static boolean onPad(ServerPlayer player) {
        BlockPos feet = player.m_20183_();
        for (KitCatalog.Kit kit : KitCatalog.KITS) {
            // The pad of any kit counts; the blocks one, two and three below the feet are checked
            // against its top, middle and bottom.
            var pad = kit.selector();
            if (block(player, feet.m_7495_(), pad.top())
                    && block(player, feet.m_6625_(2), pad.middle())
                    && block(player, feet.m_6625_(3), pad.bottom())) return true;
        }
        return false;
    }

    private static boolean block(ServerPlayer p, BlockPos pos, String id) {
        // An id without a namespace is read as minecraft by ResourceLocation.
        return ForgeRegistries.BLOCKS.getKey(p.m_9236_().m_8055_(pos).m_60734_())
                .equals(new ResourceLocation(id));
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, in the end phase, and only for server players.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer p)) return;
        Set<String> tags = p.m_19880_();
        // A pending respawn choice lasts only while tdmCombat holds.
        if (!tdmCombat(p)) PendingKit.clear(p);
        // && binds before ||, so a lobby player with no team, or an arena player not yet in
        // combat, has their random kit reset.
        if (tags.contains("gun_in_lobby") && !tags.contains("Red") && !tags.contains("Blue")
                || tags.contains("gambit_arena_active") && !tags.contains("gambit_arena_combat")) {
            RandomKit.resetBeforeMatch(p);
        }
        // The pad tag lasts only while the player stays on a pad.
        if (p.m_19880_().contains(PAD_OVERRIDE) && !onPad(p)) p.m_20137_(PAD_OVERRIDE);
    }

    @SubscribeEvent
    public static void clonePlayer(PlayerEvent.Clone event) {
        // Only a respawn after death copies the pending choice; other clones leave the new player
        // without one.
        if (event.isWasDeath() && event.getOriginal() instanceof ServerPlayer original
                && event.getEntity() instanceof ServerPlayer player) {
            int pending = PendingKit.selected(original);
            if (pending >= 0) PendingKit.select(player, pending);
        }
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        // Clearing on both login and logout means no pad or pending state carries over between
        // sessions.
        event.getEntity().m_20137_(PAD_OVERRIDE);
        if (event.getEntity() instanceof ServerPlayer p) PendingKit.clear(p);
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        event.getEntity().m_20137_(PAD_OVERRIDE);
        if (event.getEntity() instanceof ServerPlayer p) PendingKit.clear(p);
    }
}
