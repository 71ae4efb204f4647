// Stand-in for Minecraft 1.20.1: the packet type a connection sends; plain marker.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
