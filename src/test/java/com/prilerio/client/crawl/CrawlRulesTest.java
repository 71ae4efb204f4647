/*
 * GambitDownedClientState keeps each downed flag and team mask for one lease from its update time,
 * and every query passes an explicit time. The downed packet is round-tripped through a buffer,
 * DepartureRules sorts tag and score names, and three helpers used elsewhere are checked against
 * fixed numbers. GambitDownedClientState is static and shared across tests, so each test uses
 * fresh random ids.
 */
package com.prilerio.client.crawl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.prilerio.client.lifecycle.DepartureRules;
import com.prilerio.client.lifecycle.LoginChallengeRandom;

import io.netty.buffer.Unpooled;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

class CrawlRulesTest {
    private static final long LEASE = GambitDownedClientState.LEASE_NANOS;

    @Test
    void downedLeaseExpiresAndTeamMasksMatchOnSharedBits() {
        UUID a = UUID.randomUUID(), b = UUID.randomUUID(), c = UUID.randomUUID();
        GambitDownedClientState.update(a, true, 0);
        assertTrue(GambitDownedClientState.isDowned(a, LEASE - 1));
        // An update at time 0 holds for any time below LEASE and is gone at exactly LEASE.
        assertFalse(GambitDownedClientState.isDowned(a, LEASE));
        // A later refresh extends the lease; a "not downed" clears at once.
        GambitDownedClientState.update(b, true, 0);
        GambitDownedClientState.update(b, true, LEASE);
        // The refresh at LEASE moves the expiry to 2 × LEASE, so b still reads as downed at LEASE
        // + 1.
        assertTrue(GambitDownedClientState.isDowned(b, LEASE + 1));
        GambitDownedClientState.update(b, false, LEASE);
        assertFalse(GambitDownedClientState.isDowned(b, LEASE + 1));

        GambitDownedClientState.updateTeam(a, 0b001, 0);
        GambitDownedClientState.updateTeam(b, 0b011, 0);
        GambitDownedClientState.updateTeam(c, 0b010, 0);
        // Masks match on any shared bit: a (0b001) and b (0b011) share 0b001, b and c (0b010)
        // share 0b010, and a and c share none.
        assertTrue(GambitDownedClientState.areTeammates(a, b, 1));
        assertTrue(GambitDownedClientState.areTeammates(b, c, 1));
        assertFalse(GambitDownedClientState.areTeammates(a, c, 1));
        // b is not its own teammate, even though its mask is nonzero.
        assertFalse(GambitDownedClientState.areTeammates(b, b, 1));
        // Team masks set at 0 expire at LEASE, like the downed flag.
        assertFalse(GambitDownedClientState.areTeammates(a, b, LEASE));
        // Bits above the low three are dropped, so a mask of 8 leaves the player on no team.
        GambitDownedClientState.updateTeam(c, 0b1000, 0);
        GambitDownedClientState.updateTeam(b, 0b1011, 0);
        // b keeps 0b011 and c keeps 0, so they share nothing.
        assertFalse(GambitDownedClientState.areTeammates(b, c, 1));
    }

    @Test
    void downedPacketSendsTheMaskAsOneUnsignedByte() {
        UUID id = UUID.randomUUID();
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        GambitDownedStatePacket.encode(new GambitDownedStatePacket(id, true, 0x1FE), buf);
        // The packet keeps the mask's whole low byte: 0x1FE arrives as 0xFE, bits above the low
        // three included.
        assertEquals(new GambitDownedStatePacket(id, true, 0xFE), GambitDownedStatePacket.decode(buf));
        // Decoding reads every byte the encoder wrote.
        assertEquals(0, buf.unwrap().readableBytes());
    }

    @Test
    void departureRulesPickTransientTagsAndScores() {
        // Matching is case-sensitive: Red passes and red fails, and gun_dead passes while vip_gun
        // does not.
        for (String tag : new String[] {"Red", "Blue", "sumo", "gunslinger", "gun_dead", "gambit_crawl_allowed"})
            assertTrue(DepartureRules.transientTag(tag), tag);
        for (String tag : new String[] {"red", "keep", "vip_gun", "Gambit_x"})
            assertFalse(DepartureRules.transientTag(tag), tag);
        // gambit_ui_kills passes but gambit_uikills does not, and gun_downs passes but gun_kills
        // does not.
        for (String score : new String[] {"gambit_ui_kills", "tdm_respawn_timer", "gun_downs", "kit_select_cooldown"})
            assertTrue(DepartureRules.transientScore(score), score);
        for (String score : new String[] {"kills", "gambit_uikills", "gun_kills"})
            assertFalse(DepartureRules.transientScore(score), score);
    }

    @Test
    void publicCallsForOtherParts() {
        // Pitch 10 about X then yaw 18 about Y; the left hand mirrors the yaw.
        for (boolean left : new boolean[] {false, true}) {
            PoseStack pose = new PoseStack();
            CrawlHeldItemTransform.apply(pose, left);
            Matrix4f expected = new Matrix4f().rotateX((float) Math.toRadians(10)).rotateY((float) Math.toRadians(left ? -18 : 18));
            // The top pose's matrix is compared within 1e-5 rather than exactly, because the float
            // rotations can differ by rounding.
            assertTrue(pose.m_85850_().m_252922_().equals(expected, 1e-5F), String.valueOf(left));
        }

        // The example in toWorld's comment: yaw 90 turns local (0,0,1) into world offset (-1,0,0).
        RemotePlayer player = new RemotePlayer(new ClientLevel(Level.f_46428_), new GameProfile(UUID.randomUUID(), "GRWorld"));
        player.m_6034_(10, 64, -5);
        Vec3 world = GambitCrawlHitboxes.toWorld(player, new Vec3(0, 0.5, 1), 90);
        // From (10, 64, -5), the offset (0, 0.5, 1) at yaw 90 becomes (-1, 0.5, 0), giving (9,
        // 64.5, -5).
        assertEquals(9, world.f_82479_, 1e-9);
        assertEquals(64.5, world.f_82480_, 1e-9);
        assertEquals(-5, world.f_82481_, 1e-9);
        // Without a yaw the body yaw is used.
        player.f_20883_ = 90;
        assertEquals(9, GambitCrawlHitboxes.toWorld(player, new Vec3(0, 0, 1)).f_82479_, 1e-9);

        // Draws come from the given source in order, the same as drawing from it directly.
        RandomSource shared = new RandomSource(42), twin = new RandomSource(42);
        // Each nextInt takes exactly one draw, so the two sources stay in step over all three
        // calls.
        for (int i = 0; i < 3; i++) assertEquals(twin.m_188502_(), LoginChallengeRandom.nextInt(shared));
    }
}
