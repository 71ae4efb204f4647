// Stand-in for Minecraft 1.20.1: where render calls put their vertices; the plain renderer keeps none.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        public void m_109911_() { }
    }
}
