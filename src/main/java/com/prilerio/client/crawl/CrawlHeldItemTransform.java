/*
 * Rotates the pose stack for a held item while crawling: first the fixed pitch from
 * crawlItemPitch, then the crawl yaw, negated for the left hand so 18 becomes -18 and both hands
 * turn symmetrically.
 */
package com.prilerio.client.crawl;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

public final class CrawlHeldItemTransform {
    private CrawlHeldItemTransform() {
    }

    public static void apply(PoseStack pose, boolean leftHand) {
        pose.m_252781_(Axis.f_252529_.m_252977_(GambitCrawlClientEvents.crawlItemPitch()));
        float yaw = GambitCrawlClientEvents.crawlItemYaw();
        pose.m_252781_(Axis.f_252436_.m_252977_(leftHand ? -yaw : yaw));
    }
}
