/*
 * Wipes match state from a player on login and on logout, but only when the server_role in the
 * config file is hub, gambit or arena. Both events go through reset, which clears inventory,
 * transient tags, team, transient scores, revive state, effects, movement and stats, sets
 * adventure mode and the respawn point, and drops the player from gun and gambit boss bars. Login
 * also closes menus, resets the camera and moves the player to the hub, while logout instead
 * releases players spectating them.
 */
package com.prilerio.client.lifecycle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.bossevents.CustomBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gambitclient")
public final class PlayerDepartureSystem {
    @SubscribeEvent
    public static void started(ServerStartedEvent event) {
        if (configuredBackend()) LogUtils.getLogger().info(
            "[Gambit Departure] Final disconnect cleanup enabled (policy 1); no session restoration.");
    }

    /**
     * Highest priority so the wipe happens before other login handlers see the player.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && configuredBackend()) reset(player, true);
    }

    /**
     * Lowest priority so other logout handlers still see the match state before it is wiped.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && configuredBackend()) reset(player, false);
    }

    private static boolean configuredBackend() {
        // The file is read on every call, so a role change applies without a restart; a missing
        // file, bad JSON or absent server_role throws and is caught as false.
        try {
            JsonObject config = JsonParser.parseString(Files.readString(
                Path.of("kubejs/data/gambit_server_config.json"))).getAsJsonObject();
            return List.of("hub", "gambit", "arena").contains(config.get("server_role").getAsString());
        } catch (Exception ignored) { return false; }
    }

    private static void reset(ServerPlayer player, boolean login) {
        player.f_36096_.m_142503_(ItemStack.f_41583_); // clear the item held on the cursor
        if (login) player.m_6915_(); // close any open menu
        player.m_150109_().m_6211_();
        player.m_150109_().f_35977_ = 0; // select the first hotbar slot
        player.m_150109_().m_6596_();
        // Drops every tag DepartureRules.transientTag accepts, including kit tags and random-kit
        // markers.
        player.m_19880_().removeIf(DepartureRules::transientTag);

        Scoreboard scoreboard = player.m_36329_();
        PlayerTeam team = scoreboard.m_83500_(player.m_6302_());
        if (team != null) scoreboard.m_6519_(player.m_6302_(), team);
        // Iterates a copy of the objective list so resetting scores can't disturb the loop.
        for (Objective objective : new ArrayList<>(scoreboard.m_83466_())) {
            if (DepartureRules.transientScore(objective.m_83320_()))
                scoreboard.m_83479_(player.m_6302_(), objective);
        }

        // PlayerRevive's own state is reset first, then its persistent keys and gambit_downs are
        // removed.
        resetBleeding(player);
        for (String key : List.of("gambit_downs", "playerrevive:bleeding",
                "playerrevive:down", "playerrevive:reviving")) player.getPersistentData().m_128473_(key);
        player.m_21219_();
        player.m_5810_();
        player.m_8127_();
        player.setForcedPose(null);
        player.m_20124_(Pose.STANDING);
        player.m_20282_(false);
        player.m_6858_(false);
        player.m_20260_(false);
        player.m_6842_(false);
        player.m_146915_(false);
        player.m_20256_(Vec3.f_82478_);
        player.m_20095_();
        player.f_19789_ = 0;
        player.m_7911_(0);
        player.m_21153_(player.m_21233_());
        player.m_36324_().m_38705_(20);
        player.m_36324_().m_38717_(5);
        player.m_36324_().m_150378_(0);
        player.f_36079_ = 0;
        player.f_36078_ = 0;
        player.f_36080_ = 0;
        player.m_150110_().f_35935_ = false;
        player.m_143403_(GameType.ADVENTURE);
        // Forced respawn point at block 0,101,0 in the overworld; the login teleport adds 0.5
        // offsets to stand at that block's centre.
        player.m_9158_(Level.f_46428_, new BlockPos(0, 101, 0), 0, true, false);
        // Only login moves the player and resets their camera; logout leaves the position as it
        // is.
        if (login) {
            player.m_9213_(player); // view from the player's own camera again
            ServerLevel hub = player.f_8924_.m_129880_(Level.f_46428_);
            if (hub != null) player.m_8999_(hub, 0.5D, 101.0D, 0.5D, 0.0F, 0.0F);
        }

        for (CustomBossEvent event : player.f_8924_.m_129901_().m_136304_()) {
            // Matches the boss bar id's namespace, so any bar under gun, gambit or gambitarena
            // loses this player.
            if (List.of("gun", "gambit", "gambitarena").contains(event.m_136263_().m_135827_()))
                event.m_6539_(player);
        }
        // On logout, any other player whose camera follows this player is pointed back at
        // themselves.
        if (!login) for (ServerPlayer other : player.f_8924_.m_6846_().m_11314_()) {
            if (other != player && other.m_8954_() == player) other.m_9213_(other);
        }
    }

    private static void resetBleeding(ServerPlayer player) {
        // Without PlayerRevive loaded there is nothing to reset and no classes to look up.
        if (!ModList.get().isLoaded("playerrevive")) return;
        try {
            // Reached by reflection, so this class loads with or without PlayerRevive; it
            // unregisters the player as a helper, empties the reviving-players list and revives
            // them.
            Class<?> service = Class.forName("team.creative.playerrevive.server.PlayerReviveServer");
            service.getMethod("removePlayerAsHelper", Player.class).invoke(null, player);
            Object bleeding = service.getMethod("getBleeding", Player.class).invoke(null, player);
            Class<?> contract = Class.forName("team.creative.playerrevive.api.IBleeding");
            ((List<?>) contract.getMethod("revivingPlayers").invoke(bleeding)).clear();
            contract.getMethod("revive").invoke(bleeding);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            // Any failure is logged and swallowed, so the rest of reset still runs.
            LogUtils.getLogger().error("Gambit departure could not reset PlayerRevive capability", exception);
        }
    }
}
