// Stand-in for Minecraft 1.20.1: the client's texture manager; the plain renderer loads no textures.
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
