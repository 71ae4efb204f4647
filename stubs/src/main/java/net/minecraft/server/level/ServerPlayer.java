// Stand-in for Minecraft 1.20.1: the server player members this mod calls; plain state, syncing to the client left to the host.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.loading.Launcher;
import net.minecraftforge.fml.loading.MenuHost;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_;
    public final MinecraftServer f_8924_;
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    // Set by the host's `op` verb; the game keeps it in the server's op list.
    public int permissionLevel;
    private Entity camera = this;
    private int containerCounter;
    private Level.DimensionKey respawnDimension = Level.f_46428_;
    private BlockPos respawnPosition;
    private float respawnAngle;
    private boolean respawnForced;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    public MinecraftServer m_20194_() { return f_8924_; }

    public CommandSourceStack m_20203_() { return new CommandSourceStack(this, f_8924_, permissionLevel, m_6302_()); }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    @Override
    public boolean m_7500_() { return f_8941_.m_9290_() == GameType.CREATIVE; }

    @Override
    public boolean m_5833_() { return f_8941_.m_9290_() == GameType.SPECTATOR; }

    public boolean m_143403_(GameType mode) { return f_8941_.m_143473_(mode); }

    // Opens the provider's menu in place of any open one; menu ids cycle 1..100.
    @Override
    public OptionalInt m_5893_(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (f_36096_ != f_36095_) m_6915_();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this);
        if (menu == null) return OptionalInt.empty();
        f_36096_ = menu;
        MenuHost.opened(this, menu, provider.m_5446_());
        return OptionalInt.of(containerCounter);
    }

    // Closes the menu on both sides; m_9230_ closes only the server's side.
    @Override
    public void m_6915_() {
        if (f_36096_ != f_36095_) MenuHost.closed(this);
        m_9230_();
    }

    public void m_9230_() { f_36096_ = f_36095_; }

    // Each tick the open menu sends its changes and is closed once no longer valid.
    @Override
    public void m_8119_() {
        super.m_8119_();
        f_36096_.m_38946_();
        if (!f_36096_.m_6875_(this)) m_6915_();
    }

    public Entity m_8954_() { return camera; }

    public void m_9213_(Entity entity) { camera = entity == null ? this : entity; }

    public void m_9158_(Level.DimensionKey dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        respawnDimension = dimension;
        respawnPosition = pos;
        respawnAngle = angle;
        respawnForced = forced;
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        m_284127_(level);
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    // A system message to the connected client's player reaches that client as a chat event too.
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        super.m_5661_(message, actionBar);
        if (this == Launcher.clientPlayer) MinecraftForge.EVENT_BUS.post(new ClientChatReceivedEvent.System());
    }
}
