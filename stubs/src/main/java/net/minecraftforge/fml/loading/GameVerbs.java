// Stand-in for the game's own handling of player actions (keys, jumps, death, respawn, tracking, explosions, frames), driven by console verbs.
package net.minecraftforge.fml.loading;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class GameVerbs {
    /** Players who logged out, by name: what the game would save and load at the next login. */
    static final Map<String, ServerPlayer> SAVED = new HashMap<>();
    /** Keys tapped by `key <k>`: held for the next tick only. */
    static final List<KeyMapping> TAPPED = new ArrayList<>();
    private static final double BLAST_RADIUS = 3.0D;
    private static boolean wasJumping;

    private GameVerbs() {}

    // The local player's input takes the jump key's state; a fresh press jumps, on both sides.
    static void localTick() {
        LocalPlayer local = Launcher.client.f_91074_;
        if (local == null || Launcher.clientPlayer == null) return;
        boolean jumping = local.f_108618_.f_108572_ = Launcher.client.f_91066_.f_92089_.m_90857_();
        if (jumping && !wasJumping) {
            local.m_20334_(local.m_20184_().f_82479_, 0.42D, local.m_20184_().f_82481_);
            jump(Launcher.clientPlayer);
        }
        wasJumping = jumping;
    }

    static void jump(ServerPlayer player) {
        // Upward velocity is fixed at 0.42; the game's jump scales it by the block's jump factor
        // and adds 0.1 per Jump Boost level.
        player.m_20334_(player.m_20184_().f_82479_, 0.42D, player.m_20184_().f_82481_);
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(player));
        HostLog.print(String.format("[jump %s] upward velocity %.2f", player.m_6302_(), player.m_20184_().f_82480_));
    }

    // `block <x> <y> <z> <id>` in the overworld; air clears; any other id is a solid block.
    static void block(String[] w) {
        BlockPos pos = new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
        ResourceLocation id = new ResourceLocation(w[4]);
        Block block = w[4].equals("minecraft:air") ? Blocks.AIR : ForgeRegistries.BLOCKS.getValue(id);
        // An unknown id is registered here as a new solid block, whereas the game's setblock
        // rejects it.
        if (block == null) block = ForgeRegistries.BLOCKS.register(id, new Block(true));
        Level level = Launcher.server.level(Level.f_46428_);
        if (block.solid()) level.blocks.put(pos, block.defaultState());
        else level.blocks.remove(pos);
        HostLog.print("[block] " + id + " at " + pos.x() + " " + pos.y() + " " + pos.z());
    }

    /** Each pair of players in one level sees each other, so each starts tracking the other. */
    static void track(ServerPlayer player) {
        // Distance is not checked; the game starts tracking only within an entity's tracking
        // range.
        for (ServerPlayer other : Launcher.server.m_6846_().m_11314_()) {
            if (other == player || other.m_9236_() != player.m_9236_()) continue;
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, other));
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(other, player));
        }
    }

    static void die(ServerPlayer player) {
        // Only health 0 and the event: there is no totem check first, and the post's result is
        // unread, while in the game a cancelled LivingDeathEvent stops the death's drops and
        // message.
        player.m_21153_(0.0F);
        HostLog.print("[death] " + player.m_6302_());
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(player));
    }

    // A new player object replaces the old one, keeping connection, tags, game mode and place.
    static void respawn(ServerPlayer old) {
        ServerPlayer fresh = new ServerPlayer(Launcher.server, old.m_284548_(), old.m_36316_());
        fresh.f_8906_ = new ServerGamePacketListenerImpl(old.f_8906_.f_9742_, fresh);
        fresh.permissionLevel = old.permissionLevel;
        fresh.m_143403_(old.f_8941_.m_9290_());
        fresh.m_19880_().addAll(old.m_19880_());
        // The old position is kept; the game's respawn places the new player at its respawn point
        // or the world spawn instead.
        fresh.m_6034_(old.m_20185_(), old.m_20186_(), old.m_20189_());
        List<ServerPlayer> players = Launcher.server.m_6846_().m_11314_();
        players.set(players.indexOf(old), fresh);
        if (old == Launcher.clientPlayer) Launcher.clientPlayer = fresh;
        old.m_146870_();
        // The old player leaves the level; the fresh one takes its place there.
        if (old.m_9236_().entities.remove(old)) fresh.m_9236_().entities.add(fresh);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, old.m_21224_()));
        HostLog.print("[respawn] " + fresh.m_6302_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh));
        track(fresh);
    }

    // `modifier <name> <speed|health> <uuid> <amount>`
    static void modifier(String[] w) {
        ServerPlayer player = Launcher.player(w[1]);
        AttributeInstance attribute = player.m_21051_(w[2].equals("health") ? Attributes.f_22276_ : Attributes.f_22279_);
        attribute.m_22125_(new AttributeModifier(UUID.fromString(w[3]), "console", Double.parseDouble(w[4])));
        HostLog.print(String.format("[attribute %s] %s %.2f", w[1], w[2], attribute.m_22135_()));
    }

    static void effect(ServerPlayer player, String id) {
        ResourceLocation key = new ResourceLocation(id);
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(key);
        if (effect == null) effect = ForgeRegistries.MOB_EFFECTS.register(key, new MobEffect(id.hashCode() & 0xFFFFFF));
        player.m_7292_(new MobEffectInstance(effect, 600));
        HostLog.print("[effect " + player.m_6302_() + "] " + id);
    }

    // `data <name> <key> <true|false|int>`: a persistent-data entry, as other mods keep theirs.
    static void data(ServerPlayer player, String key, String value) {
        int number = value.equals("true") ? 1 : value.equals("false") ? 0 : Integer.parseInt(value);
        player.getPersistentData().m_128405_(key, number);
        HostLog.print("[data " + player.m_6302_() + "] " + key + " = " + number);
    }

    static void info(ServerPlayer p) {
        HostLog.print(String.format("[player %s] health %.1f/%.1f speed %.2f pose %s forced %s %s at %.1f %.1f %.1f tags %s",
                p.m_6302_(), p.m_21223_(), p.m_21233_(), p.m_21051_(Attributes.f_22279_).m_22135_(), p.m_20089_(),
                p.getForcedPose(), p.f_8941_.m_9290_().name().toLowerCase(), p.m_20185_(), p.m_20186_(), p.m_20189_(),
                new TreeSet<>(p.m_19880_())));
        LocalPlayer l = Launcher.client.f_91074_;
        if (p == Launcher.clientPlayer && l != null) HostLog.print(String.format(
                "[local %s] pose %s forced %s jump input %s upward velocity %.2f", p.m_6302_(), l.m_20089_(),
                l.getForcedPose(), l.f_108618_.f_108572_, l.m_20184_().f_82480_));
    }

    // Every other player in the client's dimension is drawn from the client's copy of it; the line
    // gives the pose stack's height shift.
    static void renderPlayers() {
        for (ServerPlayer player : Launcher.server.m_6846_().m_11314_()) {
            if (player == Launcher.clientPlayer || !player.m_9236_().m_46472_().equals(Launcher.client.f_91073_.m_46472_())) continue;
            RemotePlayer other = RemotePlayer.of(Launcher.client.f_91073_, player);
            PoseStack pose = new PoseStack();
            if (MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(other, pose))) continue;
            HostLog.print(String.format("[render] player %s pose %s shifted %.2f", other.m_6302_(), other.m_20089_(),
                    pose.m_85850_().m_252922_().m31()));
            Launcher.drawPlayer(other);
        }
    }

    // `summon <type> <x> <y> <z>` in the overworld; an armour stand is living, anything else is not.
    @SuppressWarnings("unchecked")
    static void summon(String[] w) {
        Level level = Launcher.server.level(Level.f_46428_);
        EntityType<?> type = entityType(w[1]);
        // The game makes every mob type a LivingEntity, a zombie for one; here only the armour
        // stand is.
        Entity entity = w[1].equals("minecraft:armor_stand") ? new ArmorStand((EntityType<ArmorStand>) type, level) : new Entity(type, level);
        entity.m_6034_(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
        level.entities.add(entity);
        HostLog.print("[summon] " + w[1] + " at " + w[2] + " " + w[3] + " " + w[4]);
    }

    private static EntityType<?> entityType(String id) {
        ResourceLocation key = new ResourceLocation(id);
        EntityType<?> type = BuiltInRegistries.f_256780_.get(key);
        return type != null ? type : BuiltInRegistries.f_256780_.register(key, new EntityType<>(new EntityDimensions(0.5F, 0.5F)));
    }

    // `explode <x> <y> <z> [source type]`: blocks within 3 and entities within 6 are hit, unless a listener spares them.
    static void explode(String[] w) {
        Level level = Launcher.server.level(Level.f_46428_);
        Vec3 centre = new Vec3(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
        Entity source = w.length > 4 ? new Entity(entityType(w[4]), level) : null;
        if (source != null) source.m_6034_(centre.f_82479_, centre.f_82480_, centre.f_82481_);
        // Every block whose centre is within 3 breaks, whatever its blast resistance; the game's
        // explosion casts rays that resistant blocks stop.
        List<BlockPos> blocks = new ArrayList<>(level.blocks.keySet().stream()
                .filter(p -> new Vec3(p.x() + 0.5, p.y() + 0.5, p.z() + 0.5).m_82554_(centre) <= BLAST_RADIUS)
                .sorted(Comparator.comparing(BlockPos::toString)).toList());
        List<Entity> entities = new ArrayList<>(level.entities);
        // Players join their level's entities at login, but one who changed level may not be there.
        entities.addAll(Launcher.server.m_6846_().m_11314_().stream().filter(p -> p.m_9236_() == level && !entities.contains(p)).toList());
        entities.removeIf(e -> e.m_20182_().m_82554_(centre) > 2 * BLAST_RADIUS);
        HostLog.print("[explosion] at " + w[1] + " " + w[2] + " " + w[3] + (source == null ? "" : " by " + w[4])
                + ": " + blocks.size() + " blocks, " + entities.size() + " entities in reach");
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(new Explosion(source), blocks, entities));
        for (BlockPos pos : blocks) {
            HostLog.print("[explosion] broke " + ForgeRegistries.BLOCKS.getKey(level.blocks.remove(pos).m_60734_())
                    + " at " + pos.x() + " " + pos.y() + " " + pos.z());
        }
        for (Entity entity : entities) {
            String name = entity instanceof Player p ? p.m_6302_() : String.valueOf(BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()));
            if (entity instanceof LivingEntity living) {
                // A flat 6 damage at any distance; the game's explosion damage falls with distance
                // and with cover between the entity and the centre.
                living.m_21153_(living.m_21223_() - 6.0F);
                HostLog.print(String.format("[explosion] hurt %s to %.1f health", name, living.m_21223_()));
            } else {
                entity.m_146870_();
                level.entities.remove(entity);
                HostLog.print("[explosion] destroyed " + name);
            }
        }
    }
}
