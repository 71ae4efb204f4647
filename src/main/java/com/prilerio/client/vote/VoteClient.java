/*
 * Holds the latest vote snapshot on the client and decides when to open or close the vote screen.
 * accept stores each snapshot and marks an open request; the end-of-tick handler shows the screen
 * only after 60 settled ticks with no other screen and the player check passing, and closes it
 * once the snapshot is inactive or stale. Login, logout, level unload and clearForGameplay all
 * wipe the state through reset.
 */
package com.prilerio.client.vote;

import com.prilerio.client.kit.KitScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gambitclient", value = Dist.CLIENT)
public final class VoteClient {
    private static VoteState snapshot = VoteState.EMPTY;
    private static long receivedAt;
    private static boolean pendingOpen;
    /**
     * Counts settled ticks and is only zeroed by reset, so the 60-tick delay applies once per
     * session rather than per vote.
     */
    private static int loadedTicks;
    private static long kitReturnUntil;
    public static void beginKitNavigation() { kitReturnUntil = System.currentTimeMillis() + 3_000L; }
    /**
     * The window is single-use: it is cleared whether or not it passed, so a call 2,000 ms after
     * beginKitNavigation while voting returns true and a second call returns false.
     */
    public static boolean consumeKitReturn() { boolean allowed = System.currentTimeMillis() < kitReturnUntil && state().voting(); kitReturnUntil = 0L; return allowed; }
    public static void clearForGameplay() { reset(); }

    public static void accept(VoteState state) {
        // A phase change drops any earlier open request before the new state is judged, so a
        // request from the previous phase cannot carry over.
        if (!state.phase().equals(snapshot.phase())) pendingOpen = false;
        snapshot = state; receivedAt = System.currentTimeMillis();
        // An active snapshot that is not open leaves pendingOpen untouched unless the phase
        // changed above.
        if (!state.active()) pendingOpen = false; else if (state.open()) pendingOpen = true;
    }
    // A snapshot not refreshed within five seconds counts as expired.
    public static VoteState state() { return System.currentTimeMillis() - receivedAt > 5_000L ? VoteState.EMPTY : snapshot; }
    /**
     * Zeroing receivedAt makes state() return EMPTY straight away, since the current time is far
     * more than five seconds past zero.
     */
    private static void reset() { snapshot = VoteState.EMPTY; receivedAt = 0L; pendingOpen = false; kitReturnUntil = 0L; loadedTicks = 0; }

    @SubscribeEvent
    public static void overlay(RenderGuiOverlayEvent.Pre event) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        // Title text is suppressed only while the vote or kit screen is showing.
        if ((screen instanceof VoteScreen || screen instanceof KitScreen)
                && event.getOverlay().id().equals(VanillaGuiOverlay.TITLE_TEXT.id())) event.setCanceled(true);
    }
    @SubscribeEvent public static void login(ClientPlayerNetworkEvent.LoggingIn event) { reset(); }
    @SubscribeEvent public static void logout(ClientPlayerNetworkEvent.LoggingOut event) { reset(); }
    @SubscribeEvent public static void unload(LevelEvent.Unload event) { if (event.getLevel().m_5776_()) reset(); }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && mc.f_91073_ != null && (mc.f_91080_ == null
                || mc.f_91080_ instanceof VoteScreen || mc.f_91080_ instanceof KitScreen)) loadedTicks++;
        // A stale or inactive snapshot also closes an open vote screen.
        if (!state().active()) {
            pendingOpen = false;
            if (mc.f_91080_ instanceof VoteScreen) mc.m_91152_(null);
        } else if (mc.f_91080_ instanceof VoteScreen) {
            pendingOpen = false;
        } else if (pendingOpen && loadedTicks >= 60 && mc.f_91080_ == null
                && mc.f_91074_ != null && mc.f_91074_.m_6084_()) {
            pendingOpen = false;
            mc.m_91152_(new VoteScreen());
        }
    }
}
