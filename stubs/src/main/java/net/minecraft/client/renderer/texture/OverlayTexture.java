// Stand-in for Minecraft 1.20.1: the packed overlay coordinate meaning "no overlay".
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** u 0, v 10 packed as u | v << 16. */
    public static final int f_118083_ = 10 << 16;

    private OverlayTexture() {}
}
