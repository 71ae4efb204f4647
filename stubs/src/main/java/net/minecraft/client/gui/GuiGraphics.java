// Stand-in for Minecraft 1.20.1: records each draw (kind, text, position after the pose, colour) in a list instead of painting.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.MenuHost;
import org.joml.Vector3f;

public class GuiGraphics {
    public record Draw(String kind, String text, int x, int y, int color) {}

    public final List<Draw> draws = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final float[] shaderColor = {1, 1, 1, 1};

    public PoseStack m_280168_() { return pose; }

    private void add(String kind, String text, int x, int y, int color) {
        Vector3f at = pose.m_85850_().m_252922_().transformPosition(x, y, 0, new Vector3f());
        draws.add(new Draw(kind, text, Math.round(at.x), Math.round(at.y), color));
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        add("text", text, x, y, color);
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, color, true);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.getString(), centerX, y, color);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) { add("fill", (x2 - x1) + "x" + (y2 - y1), x1, y1, color); }

    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        add("gradient", (x2 - x1) + "x" + (y2 - y1) + " to " + Integer.toHexString(colorTo), x1, y1, colorFrom);
    }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        add("blit", texture + " " + width + "x" + height, x, y, -1);
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        add("blit", texture + " " + width + "x" + height, x, y, -1);
    }

    /**
     * The game draws nothing for an empty stack; this stub still records an item draw for it.
     */
    public void m_280480_(ItemStack stack, int x, int y) { add("item", stack.toString(), x, y, -1); }

    public void m_280245_(Font font, List<String> lines, int x, int y) { add("tooltip", String.join(" / ", lines), x, y, -1); }

    // The stack's tooltip lines (after listeners) with their styles marked.
    public void m_280153_(Font font, ItemStack stack, int x, int y) {
        add("tooltip", stack.tooltipLines(Minecraft.m_91087_().f_91074_).stream().map(line -> MenuHost.styled(line, null))
                .collect(Collectors.joining(" / ")), x, y, -1);
    }

    /**
     * The game also clips later draws to this box and nests scissors on a stack; here the call is
     * only recorded and clips nothing.
     */
    public void m_280588_(int x1, int y1, int x2, int y2) { add("scissor", (x2 - x1) + "x" + (y2 - y1), x1, y1, -1); }

    public void m_280618_() { add("scissor", "off", 0, 0, -1); }

    /**
     * The game flushes and sets the shader colour so later draws are tinted; here it is only
     * stored and never changes any recorded colour.
     */
    public void m_280246_(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    // Draws are recorded as they are made, so there is nothing to flush.
    public void m_280262_() { }
}
