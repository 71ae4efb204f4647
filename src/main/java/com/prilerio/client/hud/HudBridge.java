/*
 * Lets staff push a HUD snapshot to one player and keeps a per-player lease on the server. The
 * send command parses its text into a HudState, looks up the custom boss events that
 * HudPolicy.bosses names, and sends a Snapshot over CHANNEL. It then records the send time in
 * LEASES when the state is active. The tick handler expires leases older than 3000 ms, and the
 * login, logout and dimension handlers clear them at once. Snapshot encodes the state as JSON plus
 * up to five boss UUIDs and hands them to HudClient.accept on the client.
 */
package com.prilerio.client.hud;

import com.prilerio.client.GambitMessages;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.bossevents.CustomBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Server side of the HUD channel. Staff push snapshots to a player with
 * {@code /gambithud send}; a player keeps the HUD tag only while snapshots keep
 * arriving within the lease window.
 */
@Mod.EventBusSubscriber(modid = "gambitclient")
public final class HudBridge {
  /**
   * Passed to m_20049_ only when an active snapshot is sent; every path that ends or rejects a
   * lease passes it to m_20137_.
   */
  public static final String TAG = "gambit_hud";
  /**
   * Player UUID mapped to the wall-clock millisecond of the last active snapshot. A missing entry
   * reads as 0 in tick, so that player counts as expired.
   */
  private static final Map<UUID, Long> LEASES = new HashMap<>();
  // Clients and servers without the channel are still allowed to connect.
  private static boolean compatible(String version) {
    return "1".equals(version) || NetworkRegistry.ABSENT.equals(version)
        || NetworkRegistry.ACCEPTVANILLA.equals(version);
  }
  /**
   * Both sides announce version "1", and compatible serves as the acceptor in both directions.
   */
  private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
      new ResourceLocation("gambitclient", "hud"), () -> "1", HudBridge::compatible,
      HudBridge::compatible);

  /**
   * Registers Snapshot as message 0, sent only server to client; CHANNEL cannot encode it before
   * this runs.
   */
  public static void registerPackets() {
    CHANNEL.registerMessage(0, Snapshot.class, Snapshot::encode, Snapshot::decode,
        Snapshot::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
  }

  @SubscribeEvent
  public static void commands(RegisterCommandsEvent event) {
    // The greedy string lets the snapshot JSON contain spaces; "available" does nothing but return
    // 1.
    event.getDispatcher().register(Commands.m_82127_("gambithud")
        .requires(source -> source.m_6761_(2))
        .then(Commands.m_82127_("available").executes(context -> 1))
        .then(Commands.m_82127_("send")
        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
        .then(Commands.m_82129_("snapshot", StringArgumentType.greedyString())
    .executes(context -> {
      ServerPlayer player = EntityArgument.m_91474_(context, "player");
      try {
        HudState state = HudState.parse(StringArgumentType.getString(context, "snapshot"));
        // When the player's connection lacks the channel, nothing is sent and LEASES is left as
        // is; tick removes any old entry once it passes 3000 ms.
        if (!CHANNEL.isRemotePresent(player.f_8906_.f_9742_)) {
          player.m_20137_(TAG); return 0;
        }
        // Ids become gun:<id> lookups and null results are skipped, so the list can be shorter
        // than the ids. For example, space gambit_arena_x with scores yields gambit_arena_x_red
        // and gambit_arena_x_blue. HudPolicy.bosses yields at most five ids, which matches the
        // decode limit.
        List<UUID> bosses = new ArrayList<>();
        for (String id : HudPolicy.bosses(state)) {
          CustomBossEvent boss =
            player.m_20194_().m_129901_().m_136297_(new ResourceLocation("gun", id));
          if (boss != null) bosses.add(boss.m_18860_());
        }
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Snapshot(state, bosses));
        // Only an active state renews the lease; an idle phase ends it right away instead of
        // waiting for expiry.
        if (state.active()) {
          LEASES.put(player.m_20148_(), System.currentTimeMillis());
          player.m_20049_(TAG);
        } else {
          LEASES.remove(player.m_20148_());
          player.m_20137_(TAG);
        }
        return 1;
      } catch (RuntimeException exception) {
        player.m_20137_(TAG);
        LEASES.remove(player.m_20148_());
        context.getSource().m_81352_(GambitMessages.staff(ChatFormatting.RED,
            "Invalid HUD snapshot; legacy feedback retained."));
        return 0;
      }
    })))));
  }

  /**
   * Login, logout and dimension changes all drop the lease, so a new snapshot must arrive before
   * m_20049_ is called again.
   */
  @SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent event) {
    LEASES.remove(event.getEntity().m_20148_());
    event.getEntity().m_20137_(TAG);
  }
  @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
    LEASES.remove(event.getEntity().m_20148_());
    event.getEntity().m_20137_(TAG);
  }
  @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
    LEASES.remove(event.getEntity().m_20148_());
    event.getEntity().m_20137_(TAG);
  }

  /** Drops the HUD tag from players whose last snapshot is older than the lease. */
  @SubscribeEvent
  public static void tick(TickEvent.ServerTickEvent event) {
    // Acting only in the END phase runs the check once per server tick.
    if (event.phase != TickEvent.Phase.END) return;
    MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
    if (server == null) return;
    long now = System.currentTimeMillis();
    for (ServerPlayer player : server.m_6846_().m_11314_()) {
      // With a last snapshot at 10000 ms, the player is still kept at 13000 (difference 3000) and
      // expires at 13001.
      if (now - LEASES.getOrDefault(player.m_20148_(), 0L) > 3000L) {
        player.m_20137_(TAG); LEASES.remove(player.m_20148_());
      }
    }
  }

  public record Snapshot(HudState state, List<UUID> bosses) {
    static void encode(Snapshot snapshot, FriendlyByteBuf buf) {
      // The write order (JSON capped at 4096 characters, the count, then each UUID) must match
      // decode exactly.
      buf.m_130072_(snapshot.state.toJson(), 4096); buf.m_130130_(snapshot.bosses.size());
      for (UUID id : snapshot.bosses) buf.m_130077_(id);
    }
    static Snapshot decode(FriendlyByteBuf buf) {
      HudState state = HudState.parse(buf.m_130136_(4096)); int count = buf.m_130242_();
      // A negative count or one above 5 is rejected before any UUID is read.
      if (count < 0 || count > 5) throw new IllegalArgumentException("Invalid HUD boss list");
      List<UUID> ids = new ArrayList<>();
      for (int i = 0; i < count; i++) ids.add(buf.m_130259_());
      return new Snapshot(state, List.copyOf(ids));
    }
    static void handle(Snapshot snapshot, Supplier<NetworkEvent.Context> context) {
      // enqueueWork moves the call onto the main thread, and DistExecutor runs it only on the
      // physical client.
      context.get().enqueueWork(() ->
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> HudClient.accept(snapshot.state, snapshot.bosses)));
      context.get().setPacketHandled(true);
    }
  }
}
