// Stand-in for Minecraft 1.20.1: a post-processing effect read from its JSON; passes are counted, not drawn.
package net.minecraft.client.renderer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.pipeline.RenderTarget;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class PostChain implements AutoCloseable {
    public final int passCount;
    public int width;
    public int height;
    public int processed;
    public boolean closed;

    public PostChain(TextureManager textures, ResourceManager resources, RenderTarget target, ResourceLocation effect)
            throws IOException {
        try (InputStream in = resources.open(effect)) {
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            passCount = json.has("passes") ? json.getAsJsonArray("passes").size() : 0;
        }
        width = target.f_83915_;
        height = target.f_83916_;
    }

    public void m_110025_(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Only counts the calls; Minecraft runs each pass over its render targets, and close frees
     * them.
     */
    public void m_110023_(float partialTick) { processed++; }

    @Override
    public void close() { closed = true; }
}
