// Stand-in for Minecraft 1.20.1: where render calls put their vertices; the plain renderer only counts batches.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        public int batchesEnded;

        public void m_109911_() { batchesEnded++; }
    }
}
