// Stand-in for Minecraft 1.20.1: a listener told when client resources reload; plain interface.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener {
    void m_6213_(ResourceManager manager);
}
