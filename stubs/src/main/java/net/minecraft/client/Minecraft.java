// Stand-in for Minecraft 1.20.1: the client's singleton with the parts the mod reaches; plain state, nothing drawn.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import java.util.Locale;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.fml.loading.HostLog;

public class Minecraft {
    public static final boolean f_91002_ = System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("mac");
    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public MultiPlayerGameMode f_91072_;
    public final Options f_91066_ = new Options();
    public final Gui f_91065_ = new Gui();
    public final Font f_91062_ = new Font();
    /** Set by the host when the client joins a server; null before. */
    public ClientPacketListener connection;
    /** True only when the client runs its own integrated server. */
    public boolean localServer;
    private final Window window = new Window(854, 480, 2);
    private final RenderTarget mainTarget = new RenderTarget(854, 480);
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = new ResourceManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ToastComponent toasts = new ToastComponent();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; }

    /**
     * The game reads the connection from the local player and gives null while there is no player;
     * this stub returns the host-set field whether or not a player exists.
     */
    public ClientPacketListener m_91403_() { return connection; }

    public boolean m_91091_() { return localServer; }

    public Window m_91268_() { return window; }

    public RenderTarget m_91385_() { return mainTarget; }

    public TextureManager m_91097_() { return textureManager; }

    public ResourceManager m_91098_() { return resourceManager; }

    public ItemRenderer m_91291_() { return itemRenderer; }

    public RenderBuffers m_91269_() { return renderBuffers; }

    public ToastComponent m_91300_() { return toasts; }

    /**
     * The game replaces a null screen with the title screen when no level is loaded and with the
     * death screen when the player is dead; this stub keeps null and closes to no screen at all.
     */
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) f_91080_.m_7861_();
        if (screen != null || f_91080_ != null) net.minecraftforge.fml.loading.HostLog.print("[screen] "
                + (screen == null ? "closed" : screen.getClass().getSimpleName() + " \"" + screen.m_96636_().getString() + "\""));
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }
}
