/*
 * Drives the client side of crawling from Forge events. On each client tick, the START phase
 * handles jump-to-stand and blocks jumping. The END phase resets state on a dimension change,
 * counts down GambitCrawlClientState, forces or clears the swimming pose, plays feedback sounds
 * and sends a GambitCrawlTogglePacket for toggle-key presses. The experience bar is borrowed to
 * show crawl cooldown: the Pre overlay handler swaps the player's f_36080_ value and the Post
 * handler restores it, then draws a status label above the bar. Login, logout and dimension
 * changes clear the static state so crawl data from a previous session or dimension is dropped.
 */
package com.prilerio.client.crawl;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gambitclient", value = Dist.CLIENT)
public final class GambitCrawlClientEvents {
    /**
     * Denominator for the XP bar fill; a cooldown longer than 60 ticks is capped by Math.min, so
     * the bar stays empty until fewer than 60 ticks remain.
     */
    private static final int COOLDOWN_TICKS = 60;
    /**
     * The stand hint lasts 60 ticks, but its alpha only ramps down over the last 20: at 30 ticks
     * left alpha is min(255, 255*30/20) = 255, and at 10 ticks it is 127.
     */
    private static final int HINT_TICKS = 60;
    private static final int HINT_FADE_TICKS = 20;
    /**
     * Remaining ticks of the stand hint; playCrawlFeedback sets it when crawling starts, and each
     * END tick decrements it until it reaches zero.
     */
    private static int crawlHintTicks = 0;
    /**
     * Vertical shift applied in onRenderPlayerPre to swimming-pose players out of water; downed
     * players use DOWNED_RENDER_Y_OFFSET, which leaves them at normal height.
     */
    private static final double CRAWL_RENDER_Y_OFFSET = -0.16D;
    private static final double DOWNED_RENDER_Y_OFFSET = 0.0D;
    private static final float DEFAULT_CRAWL_ITEM_YAW = 18.0F;
    private static final float DEFAULT_CRAWL_ARM_PITCH = -170.0F;
    /**
     * Empty means no dimension has been seen since the last reset, letting
     * syncClientDimensionState record the first one without treating it as a change.
     */
    private static String lastClientDimension = "";
    /**
     * False until playCrawlFeedback records a baseline, so the first tick after a reset plays no
     * sounds.
     */
    private static boolean feedbackInitialized = false;
    private static boolean lastFeedbackCrawling = false;
    private static boolean lastFeedbackBlocked = false;
    /**
     * True only between an EXPERIENCE_BAR Pre that replaced f_36080_ and the following Post, so
     * Post restores savedExperienceProgress only when something was saved.
     */
    private static boolean overridingExperienceProgress = false;
    /**
     * Previous jump-key state for press-edge detection; it is refreshed even while not crawling,
     * so a jump already held when a crawl begins does not immediately send a toggle.
     */
    private static boolean jumpExitHeld = false;
    private static float savedExperienceProgress = 0.0F;

    private GambitCrawlClientEvents() {
    }

    @SubscribeEvent
    public static void onClientLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        resetClientState();
    }

    @SubscribeEvent
    public static void onClientLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        resetClientState();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // The whole tick is skipped without a level, player or connection, since later steps touch
        // the player and send packets.
        if (mc.f_91073_ == null || mc.f_91074_ == null || mc.m_91403_() == null) {
            return;
        }
        // START fires before the game's own tick logic, so clearing the jump key and upward
        // velocity here keeps a crawling player from leaving the ground.
        if (event.phase == TickEvent.Phase.START) {
            if (GambitCrawlClientState.crawling()) {
                handleJumpExitCrawl(mc);
                suppressLocalJump(mc);
            } else {
                jumpExitHeld = mc.f_91066_.f_92089_.m_90857_();
            }
            return;
        }
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Order matters: the dimension check may reset state before tick counts it down, the pose
        // sync then reads the current crawling flag, and playCrawlFeedback compares against last
        // tick's values.
        syncClientDimensionState();
        GambitCrawlClientState.tick();
        syncLocalForcedPose(mc);
        if (crawlHintTicks > 0) {
            crawlHintTicks--;
        }
        playCrawlFeedback(mc);
        // Loops while TOGGLE_CRAWL.m_90859_() returns true, sending at most one toggle per true
        // result. A toggle is sent only when crawling is available or already active; otherwise
        // the result is discarded.
        while (GambitCrawlKeyMappings.TOGGLE_CRAWL.m_90859_()) {
            if (GambitCrawlClientState.available() || GambitCrawlClientState.crawling()) {
                GambitCrawlSystem.CHANNEL.sendToServer(new GambitCrawlTogglePacket());
            }
        }
    }

    // Temporarily replaces the XP bar progress with the crawl cooldown; restored in the Post handler.
    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Pre event) {
        // Only the vanilla experience bar overlay is touched; every other overlay returns early.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.EXPERIENCE_BAR.id())) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Returning here leaves overridingExperienceProgress false, so the matching Post restores
        // nothing.
        if (mc.f_91073_ == null || mc.f_91074_ == null || mc.f_91066_.f_92062_) {
            return;
        }
        if (!shouldRenderCrawlXpBar()) return;
        // The real value is saved before being overwritten and put back by onRenderGuiOverlayPost,
        // so the replacement lasts only while the bar is drawn.
        savedExperienceProgress = mc.f_91074_.f_36080_;
        overridingExperienceProgress = true;
        mc.f_91074_.f_36080_ = crawlXpProgress();
    }

    @SubscribeEvent
    public static void onRenderGuiOverlayPost(RenderGuiOverlayEvent.Post event) {
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.EXPERIENCE_BAR.id())) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Restoring before any early return means a replaced value is put back even when no label
        // is drawn.
        if (overridingExperienceProgress && mc.f_91074_ != null) {
            mc.f_91074_.f_36080_ = savedExperienceProgress;
        }
        overridingExperienceProgress = false;
        // No label while mc.f_91080_ is non-null or f_92062_ is set, and none for a downed player,
        // whose bar was still refilled by the Pre handler.
        if (mc.f_91074_ == null || mc.f_91080_ != null || mc.f_91066_.f_92062_) {
            return;
        }
        if (!shouldRenderCrawlXpBar()) return;
        if (shouldUseDownedPose(mc.f_91074_)) return;
        String label;
        int color;
        // Label priority: a blocked stand attempt first, then the cooldown, then the fading stand
        // hint while crawling; with none of these, nothing is drawn.
        if (GambitCrawlClientState.blockedTicks() > 0) {
            label = "Cannot stand here";
            color = 0xFFFF6B6B;
        } else if (GambitCrawlClientState.cooldownTicks() > 0) {
            // Ticks become whole seconds rounded up at 20 per second: 41 ticks shows "3s", 40
            // shows "2s".
            label = "Crawl ready in " + (int) Math.ceil(GambitCrawlClientState.cooldownTicks() / 20.0D) + "s";
            color = 0xFFDDDDDD;
        } else if (GambitCrawlClientState.crawling() && crawlHintTicks > 0) {
            label = mc.f_91066_.f_92089_.m_90863_().getString() + " to stand";
            // Alpha goes in the top byte of the ARGB colour; at 5 ticks left it is 255*5/20 = 63,
            // giving 0x3FDDDDDD.
            int alpha = Math.min(255, 255 * crawlHintTicks / HINT_FADE_TICKS);
            color = (alpha << 24) | 0x00DDDDDD;
        } else {
            return;
        }
        int screenWidth = mc.m_91268_().m_85445_();
        // Centres the label within screenWidth and places it 84 units above the height from
        // m_85446_().
        int x = (screenWidth - mc.f_91062_.m_92895_(label)) / 2;
        int y = mc.m_91268_().m_85446_() - 84;
        event.getGuiGraphics().m_280056_(mc.f_91062_, label, x, y, color, true);
    }

    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        // Applies to every rendered player, not just the local one, but only in the swimming pose
        // with m_6069_() false; plain crawlers are lowered by 0.16, downed ones by zero.
        if (event.getEntity().m_6069_()) return;
        if (event.getEntity().m_20089_() != Pose.SWIMMING) return;
        boolean downed = shouldUseDownedPose(event.getEntity());
        double yOffset = downed ? DOWNED_RENDER_Y_OFFSET : CRAWL_RENDER_Y_OFFSET;
        event.getPoseStack().m_85837_(0.0D, yOffset, 0.0D);
    }

    /**
     * Pitch in degrees that CrawlHeldItemTransform applies before the yaw.
     */
    public static float crawlItemPitch() {
        return 10.0F;
    }

    public static float crawlItemYaw() {
        return DEFAULT_CRAWL_ITEM_YAW;
    }

    public static float crawlArmPitch() {
        return DEFAULT_CRAWL_ARM_PITCH;
    }

    /**
     * Downed if GambitDownedClientState.isDowned accepts the player's m_20148_() or
     * GambitCrawlHitboxes reports bleeding; this selects the render offset and suppresses the XP
     * label.
     */
    public static boolean shouldUseDownedPose(Player player) {
        return GambitDownedClientState.isDowned(player.m_20148_()) || GambitCrawlHitboxes.isPlayerReviveBleeding(player);
    }

    /**
     * Clears both client state holders, drops a forced pose on the local player and zeroes every
     * static field, so a session starts with no crawl, saved XP value or hint.
     */
    private static void resetClientState() {
        GambitCrawlClientState.reset();
        GambitDownedClientState.reset();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            mc.f_91074_.setForcedPose(null);
            mc.f_91074_.m_6210_();
        }
        lastClientDimension = "";
        feedbackInitialized = false;
        crawlHintTicks = 0;
        lastFeedbackCrawling = false;
        lastFeedbackBlocked = false;
        overridingExperienceProgress = false;
        jumpExitHeld = false;
        savedExperienceProgress = 0.0F;
    }

    private static void syncClientDimensionState() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }
        // Dimensions are compared as strings. On a change, crawl state and the forced pose are
        // reset. Clearing feedbackInitialized makes the same tick's playCrawlFeedback rebaseline
        // instead of playing a stand-up sound.
        String dimension = mc.f_91073_.m_46472_().m_135782_().toString();
        if (lastClientDimension.isEmpty()) {
            lastClientDimension = dimension;
            return;
        }
        if (!dimension.equals(lastClientDimension)) {
            lastClientDimension = dimension;
            GambitCrawlClientState.reset();
            crawlHintTicks = 0;
            feedbackInitialized = false;
            if (mc.f_91074_ != null) {
                mc.f_91074_.setForcedPose(null);
                mc.f_91074_.m_6210_();
            }
        }
    }

    /**
     * Mirrors GambitCrawlClientState onto the local player. While crawling, the forced pose is set
     * to SWIMMING only when it differs, and m_6858_(false) plus suppressLocalJump run every tick.
     * When not crawling, only a SWIMMING forced pose is cleared; any other forced pose is left
     * alone.
     */
    private static void syncLocalForcedPose(Minecraft mc) {
        if (mc.f_91074_ == null) {
            return;
        }
        if (GambitCrawlClientState.crawling()) {
            if (mc.f_91074_.getForcedPose() != Pose.SWIMMING) {
                mc.f_91074_.setForcedPose(Pose.SWIMMING);
                mc.f_91074_.m_20124_(Pose.SWIMMING);
                mc.f_91074_.m_6210_();
            }
            mc.f_91074_.m_6858_(false);
            suppressLocalJump(mc);
        } else if (mc.f_91074_.getForcedPose() == Pose.SWIMMING) {
            mc.f_91074_.setForcedPose(null);
            mc.f_91074_.m_6210_();
        }
    }

    /**
     * Edge-detects against last tick's values. One sound plays when blockedTicks rises from zero,
     * so a repeated blocked status inside a running 35-tick window is silent. Another plays when
     * crawling flips, at pitch 0.75 entering and 1.25 leaving, and also starts or cancels the
     * hint.
     */
    private static void playCrawlFeedback(Minecraft mc) {
        if (mc.f_91074_ == null) {
            return;
        }
        boolean crawling = GambitCrawlClientState.crawling();
        boolean blocked = GambitCrawlClientState.blockedTicks() > 0;
        if (!feedbackInitialized) {
            feedbackInitialized = true;
            // The first call after a reset only records a baseline, so a session that starts
            // already crawling shows the hint without a sound.
            crawlHintTicks = crawling ? HINT_TICKS : 0;
            lastFeedbackCrawling = crawling;
            lastFeedbackBlocked = blocked;
            return;
        }

        if (blocked && !lastFeedbackBlocked) {
            mc.f_91074_.m_5496_(SoundEvents.f_12209_.m_203334_(), 0.75F, 0.65F);
        }
        if (crawling != lastFeedbackCrawling) {
            crawlHintTicks = crawling ? HINT_TICKS : 0;
            mc.f_91074_.m_5496_(crawling ? SoundEvents.f_12642_ : SoundEvents.f_12639_, 0.45F, crawling ? 0.75F : 1.25F);
        }
        lastFeedbackCrawling = crawling;
        lastFeedbackBlocked = blocked;
    }

    /**
     * The bar is borrowed whenever any crawl state is active; when none is, the real experience
     * value is drawn.
     */
    private static boolean shouldRenderCrawlXpBar() {
        boolean crawling = GambitCrawlClientState.crawling();
        boolean available = GambitCrawlClientState.available();
        int cooldownTicks = GambitCrawlClientState.cooldownTicks();
        int blockedTicks = GambitCrawlClientState.blockedTicks();
        return available || crawling || cooldownTicks > 0 || blockedTicks > 0;
    }

    /**
     * Full while crawling; otherwise fills as the cooldown runs out: 45 ticks left gives 1 - 45/60
     * = 0.25, and zero ticks gives 1.0.
     */
    private static float crawlXpProgress() {
        if (GambitCrawlClientState.crawling()) return 1.0F;
        return 1.0F - Math.min(1.0F, GambitCrawlClientState.cooldownTicks() / (float) COOLDOWN_TICKS);
    }

    private static void suppressLocalJump(Minecraft mc) {
        // Releases the jump key via m_7249_(false), sets f_108618_.f_108572_ to false and zeroes
        // only positive y velocity, keeping horizontal motion and any downward speed.
        mc.f_91066_.f_92089_.m_7249_(false);
        mc.f_91074_.f_108618_.f_108572_ = false;
        if (mc.f_91074_.m_20184_().f_82480_ > 0.0D) {
            mc.f_91074_.m_20334_(mc.f_91074_.m_20184_().f_82479_, 0.0D, mc.f_91074_.m_20184_().f_82481_);
        }
    }

    // Sends a toggle only on the press edge of the jump key, not while it is held.
    private static void handleJumpExitCrawl(Minecraft mc) {
        // Only runs while crawling, and the toggle is also gated on the state being available or
        // active, so one press sends exactly one packet.
        boolean jumpDown = mc.f_91066_.f_92089_.m_90857_();
        if (jumpDown && !jumpExitHeld && (GambitCrawlClientState.available() || GambitCrawlClientState.crawling())) {
            GambitCrawlSystem.CHANNEL.sendToServer(new GambitCrawlTogglePacket());
        }
        jumpExitHeld = jumpDown;
    }

}
