/*
 * Holds the last crawl status from the server plus three tick countdowns, shared between packet
 * handling and client tick and render code, with every access synchronized on the class. setStatus
 * overwrites the fields from a packet, tick lowers each countdown by one toward zero, and reset
 * clears everything.
 */
package com.prilerio.client.crawl;

public final class GambitCrawlClientState {
    private static boolean crawling = false;
    private static boolean pending = false;
    private static boolean available = false;
    private static int cooldownTicks = 0;
    private static int delayTicks = 0;
    private static int blockedTicks = 0;

    private GambitCrawlClientState() {
    }

    public static synchronized void setStatus(GambitCrawlStatusPacket packet) {
        crawling = packet.crawling();
        pending = packet.pending();
        available = packet.available();
        // Negative counts from a packet are clamped to zero, so tick and the label math never see
        // them.
        cooldownTicks = Math.max(0, packet.cooldownTicks());
        delayTicks = Math.max(0, packet.delayTicks());
        // blocked acts as a pulse: true restarts a 35-tick window, while false leaves a running
        // window to expire on its own.
        if (packet.blocked()) blockedTicks = 35;
    }

    public static synchronized void reset() {
        crawling = false;
        pending = false;
        available = false;
        cooldownTicks = 0;
        delayTicks = 0;
        blockedTicks = 0;
    }

    /**
     * Called once per client END tick, and counts stop at zero, so at 20 ticks per second a
     * 35-tick block window lasts 1.75 seconds.
     */
    public static synchronized void tick() {
        if (cooldownTicks > 0) cooldownTicks--;
        if (delayTicks > 0) delayTicks--;
        if (blockedTicks > 0) blockedTicks--;
    }

    public static synchronized boolean crawling() {
        return crawling;
    }

    public static synchronized boolean pending() {
        return pending;
    }

    public static synchronized boolean available() {
        return available;
    }

    public static synchronized int cooldownTicks() {
        return cooldownTicks;
    }

    public static synchronized int delayTicks() {
        return delayTicks;
    }

    public static synchronized int blockedTicks() {
        return blockedTicks;
    }
}
