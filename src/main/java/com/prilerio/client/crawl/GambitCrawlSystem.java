/*
 * Runs a server-side crawl mode: a toggle request turns a player's crawl on or off, and while it
 * is on the player is held in the SWIMMING forced pose with upward motion capped. Per-player
 * CrawlState lives in STATES, keyed by UUID. toggle and the player tick read and change that
 * state, and the death, respawn, dimension-change and logout handlers force a stop. A normal exit
 * succeeds only when canStand finds room for a standing box, and permission comes from the game
 * mode and the tags read through m_19880_. Each outcome is sent to the player as a status packet,
 * so registerPackets must run before any handler sends.
 */
package com.prilerio.client.crawl;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod.EventBusSubscriber(modid = "gambitclient")
public final class GambitCrawlSystem {
    /**
     * Both sides accept only this exact string, so a client and a server whose values differ
     * cannot use the channel.
     */
    private static final String PROTOCOL = "3";

    private static final String CRAWL_ALLOWED_TAG = "gambit_crawl_allowed";
    private static final String DEV_ALLY_TAG = "gambit_crawl_dev_ally";
    /**
     * 60 ticks is 3.0 seconds at the 20 ticks per second that formatSeconds assumes. The cooldown
     * is started only by a stop made through toggle.
     */
    private static final int EXIT_COOLDOWN_TICKS = 60;

    /**
     * Entries are created lazily by state() and removed only on login and logout. The other
     * lifecycle handlers reset an entry but keep it.
     */
    private static final Map<UUID, CrawlState> STATES = new HashMap<>();
    /**
     * Holds the last permission value reported for each player, so syncAllowedState sends a packet
     * only when isCrawlAllowed is first seen or changes.
     */
    private static final Map<UUID, Boolean> LAST_ALLOWED = new HashMap<>();

    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("gambitclient", "crawl"))
            .networkProtocolVersion(() -> PROTOCOL)
            .clientAcceptedVersions(PROTOCOL::equals)
            .serverAcceptedVersions(PROTOCOL::equals)
            .simpleChannel();

    private GambitCrawlSystem() {}

    /**
     * Discriminators are handed out as 0, 1 and 2 in call order, so reordering these calls changes
     * the wire id of each packet type.
     */
    public static void registerPackets() {
        int id = 0;
        CHANNEL.registerMessage(id++, GambitCrawlTogglePacket.class,
                GambitCrawlTogglePacket::encode,
                GambitCrawlTogglePacket::decode,
                GambitCrawlTogglePacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, GambitCrawlStatusPacket.class,
                GambitCrawlStatusPacket::encode,
                GambitCrawlStatusPacket::decode,
                GambitCrawlStatusPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
                
        // Downed state packet
        CHANNEL.registerMessage(id,
                GambitDownedStatePacket.class,
                GambitDownedStatePacket::encode,
                GambitDownedStatePacket::decode,
                GambitDownedStatePacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /**
     * Without permission, a crawling player with no room to stand stays down and gets a blocked
     * status; otherwise the crawl is force-stopped with no cooldown. With permission, a crawl ends
     * only if canStand passes, and that stop starts the exit cooldown. A new crawl is refused
     * while cooldown remains. Example: stopping at clock 1000 sets cooldownEndsAt to 1060, so a
     * toggle at 1030 sees 30 ticks left and only resends the status.
     */
    public static void toggle(ServerPlayer player) {
        CrawlState state = state(player);
        long now = player.m_284548_().m_46467_();

        if (!isCrawlAllowed(player)) {
            if (state.crawling && !tryStop(player, state, false)) {
                sendStatus(player, state, true);
                return;
            }
            // This is also reached when the player is not crawling, so any leftover forced pose or
            // state flags are cleared.
            stop(player, state, false, true);
            sendStatus(player, state, false);
            return;
        }

        if (state.crawling) {
            if (!tryStop(player, state, true)) {
                sendStatus(player, state, true);
                return;
            }
            sendStatus(player, state, false);
            return;
        }

        if (cooldownTicks(state, now) > 0) {
            sendStatus(player, state, false);
            return;
        }

        state.pending = false;
        state.delayTicks = 0;
        state.crawling = true;
        applyCrawl(player);
        sendStatus(player, state, false);
    }

    /**
     * Runs once per server player in the END phase. Permission is synced first, so a tag or game
     * mode change is reported even for a player with no crawl state.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        syncAllowedState(player);
        CrawlState state = STATES.get(player.m_20148_());
        if (state == null) return;

        // If m_6084_ is false, or m_21224_ or m_213877_ is true, the crawl is ended with force and
        // without a cooldown.
        if (!player.m_6084_() || player.m_21224_() || player.m_213877_()) {
            stop(player, state, false, true);
            sendStatus(player, state, false);
            return;
        }

        if (!isCrawlAllowed(player)) {
            // A player who loses permission under a low ceiling keeps the pose and gets a blocked
            // status every tick until canStand passes.
            if (state.crawling && !canStand(player)) {
                applyCrawl(player);
                sendStatus(player, state, true);
                return;
            }
            // Nothing is active, so this returns without sending, which keeps idle players from
            // getting a packet every tick.
            if (!state.crawling && !state.poseApplied && !state.pending) {
                state.pending = false;
                return;
            }
            stop(player, state, false, true);
            sendStatus(player, state, false);
            return;
        }

        // applyCrawl is called every tick because it also caps upward motion; it only re-forces
        // the pose if something cleared it.
        if (state.crawling) {
            applyCrawl(player);
        }
    }

    @SubscribeEvent
    public static void onLivingJump(LivingEvent.LivingJumpEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CrawlState state = STATES.get(player.m_20148_());
        if (state == null || !state.crawling) return;

        // While crawling, the jump is undone by rebuilding the m_20184_ vector with its f_82480_
        // component capped at zero; the other two components are kept.
        player.m_20334_(
                player.m_20184_().f_82479_,
                Math.min(0.0D, player.m_20184_().f_82480_),
                player.m_20184_().f_82481_);
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        player.m_20137_(DEV_ALLY_TAG);
        // A state left over from an earlier session is dropped and force-stopped, so any forced
        // pose it set is cleared.
        CrawlState staleState = STATES.remove(player.m_20148_());
        if (staleState != null) {
            stop(player, staleState, false, true);
        }
        // state(player) creates a fresh entry here, so every logged-in player is then handled by
        // onPlayerTick.
        sendStatus(player, state(player), false);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        player.m_20137_(DEV_ALLY_TAG);
        // Both entries are removed, so a rejoining player starts with unknown permission and gets
        // a status packet on the first tick.
        LAST_ALLOWED.remove(player.m_20148_());
        CrawlState state = STATES.remove(player.m_20148_());
        if (state != null) {
            stop(player, state, false, true);
        }
    }

    /**
     * A dimension change, a respawn and a death each force-stop without a cooldown and keep the
     * entry for reuse.
     */
    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CrawlState state = STATES.get(player.m_20148_());
        if (state != null) {
            stop(player, state, false, true);
            sendStatus(player, state, false);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CrawlState state = STATES.get(player.m_20148_());
        if (state != null) {
            stop(player, state, false, true);
            sendStatus(player, state, false);
        }
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CrawlState state = STATES.get(player.m_20148_());
        if (state != null) {
            stop(player, state, false, true);
            sendStatus(player, state, false);
        }
    }

    /**
     * Creates the entry on first use; the login handler relies on this through sendStatus to
     * register the player.
     */
    private static CrawlState state(ServerPlayer player) {
        return STATES.computeIfAbsent(player.m_20148_(), id -> new CrawlState());
    }

    private static void syncAllowedState(ServerPlayer player) {
        boolean allowed = isCrawlAllowed(player);
        // put returns the old value, which is null on first sight or after logout. A packet is
        // therefore sent in that case and on every flip between true and false.
        Boolean previous = LAST_ALLOWED.put(player.m_20148_(), allowed);
        if (previous == null || previous != allowed) {
            sendStatus(player, state(player), false);
        }
    }

    /**
     * The forced pose, m_20124_ and m_6210_ run only when this code has not yet applied the pose
     * or something replaced the forced pose, so repeated ticks do not redo them. m_6858_(false)
     * and the cap on a positive f_82480_ run on every call.
     */
    private static void applyCrawl(ServerPlayer player) {
        CrawlState state = state(player);
        if (!state.poseApplied || player.getForcedPose() != Pose.SWIMMING) {
            player.setForcedPose(Pose.SWIMMING);
            player.m_20124_(Pose.SWIMMING);
            player.m_6210_();
            state.poseApplied = true;
        }
        player.m_6858_(false);
        if (player.m_20184_().f_82480_ > 0.0D) {
            player.m_20334_(player.m_20184_().f_82479_, 0.0D, player.m_20184_().f_82481_);
        }
    }

    /**
     * Returns false and leaves the state untouched when there is no room to stand, so the caller
     * can report a blocked stop.
     */
    private static boolean tryStop(ServerPlayer player, CrawlState state, boolean startCooldown) {
        if (!canStand(player)) return false;
        stop(player, state, startCooldown, true);
        return true;
    }

    /**
     * With force false this does nothing when canStand fails. The pose check is taken before
     * poseApplied is cleared, so m_6210_ runs only if a crawl pose was in place. A stop without
     * startCooldown keeps any earlier cooldownEndsAt.
     */
    private static void stop(ServerPlayer player, CrawlState state, boolean startCooldown, boolean force) {
        if (!force && !canStand(player)) return;
        boolean hadForcedCrawlPose = state.poseApplied
                || player.getForcedPose() == Pose.SWIMMING
                || player.m_20089_() == Pose.SWIMMING;
        state.crawling = false;
        state.pending = false;
        state.delayTicks = 0;
        state.poseApplied = false;
        if (startCooldown) {
            state.cooldownEndsAt = player.m_284548_().m_46467_() + EXIT_COOLDOWN_TICKS;
        }
        player.setForcedPose(null);
        player.m_20282_(false);
        if (hadForcedCrawlPose) {
            player.m_6210_();
        }
    }

    /**
     * Builds the STANDING-pose box at m_20182_, adjusted by 1.0E-7 through m_82406_, and fails if
     * m_45756_ rejects it. It then floors the box corners to block positions and fails on any
     * block whose state passes m_60828_ and whose own AABB passes m_82381_ against the box.
     * Example: a box from y 64.0000001 to 65.7999999 scans block rows 64 and 65.
     */
    private static boolean canStand(ServerPlayer player) {
        EntityDimensions dimensions = player.m_6972_(Pose.STANDING);
        AABB standingBox = dimensions.m_20393_(player.m_20182_()).m_82406_(1.0E-7D);
        if (!player.m_9236_().m_45756_(player, standingBox)) {
            return false;
        }

        BlockPos min = BlockPos.m_274561_(
                Mth.m_14107_(standingBox.f_82288_),
                Mth.m_14107_(standingBox.f_82289_),
                Mth.m_14107_(standingBox.f_82290_));
        BlockPos max = BlockPos.m_274561_(
                Mth.m_14107_(standingBox.f_82291_),
                Mth.m_14107_(standingBox.f_82292_),
                Mth.m_14107_(standingBox.f_82293_));

        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            if (player.m_9236_().m_8055_(pos).m_60828_(player.m_9236_(), pos)
                    && new AABB(pos).m_82381_(standingBox)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Creative mode, spectator mode, the gun_dead tag and the gun_in_lobby tag each deny crawling
     * even when gambit_crawl_allowed is present. Otherwise that tag alone decides.
     */
    private static boolean isCrawlAllowed(ServerPlayer player) {
        var gameMode = player.f_8941_.m_9290_();
        if (gameMode == GameType.CREATIVE || gameMode == GameType.SPECTATOR) {
            return false;
        }
        if (player.m_19880_().contains("gun_dead")) {
            return false;
        }
        if (player.m_19880_().contains("gun_in_lobby")) {
            return false;
        }
        return player.m_19880_().contains(CRAWL_ALLOWED_TAG);
    }

    /**
     * blocked tells the client that a stop was refused for lack of room. The cooldown is
     * recomputed from the current clock, so each packet carries the ticks remaining at send time.
     */
    private static void sendStatus(ServerPlayer player, CrawlState state, boolean blocked) {
        int cooldownTicks = cooldownTicks(state, player.m_284548_().m_46467_());
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new GambitCrawlStatusPacket(state.crawling, state.pending, isCrawlAllowed(player), cooldownTicks, state.delayTicks, blocked));
    }

    /**
     * Remaining ticks, clamped at zero: with cooldownEndsAt at 1060, a clock of 1030 gives 30 and
     * a clock of 1100 gives 0.
     */
    private static int cooldownTicks(CrawlState state, long now) {
        return (int) Math.max(0L, state.cooldownEndsAt - now);
    }

    /**
     * 30 ticks formats as 1.5s; the decimal separator follows the JVM default locale.
     */
    private static String formatSeconds(int ticks) {
        return String.format("%.1fs", ticks / 20.0D);
    }

    /**
     * poseApplied records that applyCrawl set the forced pose. cooldownEndsAt is an absolute
     * m_46467_ reading, not a duration.
     */
    private static final class CrawlState {
        private boolean crawling = false;
        private boolean pending = false;
        private boolean poseApplied = false;
        private int delayTicks = 0;
        private long cooldownEndsAt = 0L;
    }
}
