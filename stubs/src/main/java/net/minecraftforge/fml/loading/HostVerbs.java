// Stand-in host's console verbs for the world (blocks, items, respawn) and the client's input (keys, mouse, frames).
package net.minecraftforge.fml.loading;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.registries.ForgeRegistries;

final class HostVerbs {
    static int mouseX, mouseY;

    private HostVerbs() {}

    // `block x y z id`: an id not yet known is registered as a solid block.
    static void block(int x, int y, int z, String id) {
        ResourceLocation key = new ResourceLocation(id);
        Block block = ForgeRegistries.BLOCKS.getValue(key);
        if (block == null) block = ForgeRegistries.BLOCKS.register(key, new Block(true));
        Launcher.server.level(Level.f_46428_).blocks.put(new BlockPos(x, y, z), block.defaultState());
    }

    // `use name id{nbt}`: the stack goes to the main hand and is used; worn items swap into their slot.
    static void use(ServerPlayer player, String spec) throws Exception {
        int brace = spec.indexOf('{');
        ResourceLocation key = new ResourceLocation(brace < 0 ? spec : spec.substring(0, brace));
        Item item = ForgeRegistries.ITEMS.getValue(key);
        if (item == null) item = ForgeRegistries.ITEMS.register(key, armourSlot(key.m_135815_()) == null
                ? new Item(key) : new ArmorItem(key, armourSlot(key.m_135815_())));
        ItemStack stack = new ItemStack(item);
        if (brace >= 0) stack.m_41751_(TagParser.m_129359_(spec.substring(brace)));
        player.m_8061_(EquipmentSlot.MAINHAND, stack);
        String name = "[use " + player.m_6302_() + "] " + key;
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, stack))) {
            HostLog.print(name + " refused");
            return;
        }
        EquipmentSlot slot = Mob.m_147233_(stack);
        if (slot.m_20743_() != EquipmentSlot.Type.ARMOR) return;
        player.m_8061_(EquipmentSlot.MAINHAND, player.m_6844_(slot));
        player.m_8061_(slot, stack);
        HostLog.print(name + " worn on " + slot.name().toLowerCase());
    }

    private static EquipmentSlot armourSlot(String path) {
        return path.endsWith("_helmet") ? EquipmentSlot.HEAD : path.endsWith("_chestplate") ? EquipmentSlot.CHEST
                : path.endsWith("_leggings") ? EquipmentSlot.LEGS : path.endsWith("_boots") ? EquipmentSlot.FEET : null;
    }

    // A new player object takes the dead one's place, keeping its connection, tags and position.
    static void respawn(ServerPlayer old) {
        ServerPlayer player = new ServerPlayer(Launcher.server, old.m_284548_(), old.m_36316_());
        player.f_8906_ = new ServerGamePacketListenerImpl(old.f_8906_.f_9742_, player);
        player.f_8906_.client = old.f_8906_.client;
        player.permissionLevel = old.permissionLevel;
        player.f_8941_.m_143473_(old.f_8941_.m_9290_());
        old.m_19880_().forEach(player::m_20049_);
        player.m_6034_(old.m_20185_(), old.m_20186_(), old.m_20189_());
        List<ServerPlayer> players = Launcher.server.m_6846_().m_11314_();
        players.set(players.indexOf(old), player);
        if (old == Launcher.clientPlayer) Launcher.clientPlayer = player;
        HostLog.print("[respawn] " + player.m_6302_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, true));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
    }

    // `key name [down|up]`: an open screen gets the press; otherwise the key's mappings do.
    static void key(String name, String mode) {
        int code = switch (name) {
            case "jump", "space" -> 32;
            case "tab" -> 258;
            case "esc" -> 256;
            case "enter" -> 257;
            case "up" -> 265;
            case "down" -> 264;
            default -> Character.toUpperCase(name.charAt(0));
        };
        Minecraft mc = Launcher.client;
        if (mc.f_91080_ != null) {
            if (!"up".equals(mode)) mc.f_91080_.m_7933_(code, 0, 0);
            return;
        }
        List<KeyMapping> keys = new ArrayList<>(Launcher.KEYS);
        keys.add(mc.f_91066_.f_92089_);
        keys.add(mc.f_91066_.f_92099_);
        for (KeyMapping key : keys) {
            if (key.key != code) continue;
            if (!"up".equals(mode)) key.clickCount++;
            key.m_7249_("down".equals(mode));
        }
    }

    static void mouse(int x, int y) {
        mouseX = x;
        mouseY = y;
        if (Launcher.client.f_91080_ != null) Launcher.client.f_91080_.m_94757_(x, y);
    }

    static void click(int x, int y) {
        mouse(x, y);
        Screen screen = Launcher.client.f_91080_;
        if (screen == null || !screen.m_6375_(x, y, 0)) HostLog.print("[click] nothing at " + x + "," + y);
    }

    // One frame of the open screen: its text, item and tooltip draws are printed.
    static void render() {
        if (Launcher.client.f_91080_ == null) return;
        GuiGraphics graphics = new GuiGraphics();
        Launcher.client.f_91080_.m_88315_(graphics, mouseX, mouseY, 0);
        for (GuiGraphics.Draw draw : graphics.draws) {
            if (draw.kind().equals("text")) HostLog.print("[render] text \"" + draw.text() + "\" " + draw.x() + ","
                    + draw.y() + " #" + Integer.toHexString(draw.color()));
            else if (!draw.kind().equals("fill") && !draw.kind().equals("gradient") && !draw.kind().equals("scissor"))
                HostLog.print("[render] " + draw.kind() + " " + draw.text() + " " + draw.x() + "," + draw.y());
        }
    }

    // `window w h`: the GUI size; an open screen is laid out again.
    static void window(int width, int height) {
        Minecraft mc = Launcher.client;
        mc.m_91268_().width = width * mc.m_91268_().guiScale;
        mc.m_91268_().height = height * mc.m_91268_().guiScale;
        if (mc.f_91080_ != null) mc.f_91080_.m_6575_(mc, width, height);
    }
}
