// Stand-in for Minecraft 1.20.1: the client's resources, read from the class path's assets folders.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    public InputStream open(ResourceLocation location) throws IOException {
        String path = "/assets/" + location.m_135827_() + "/" + location.m_135815_();
        InputStream in = ResourceManager.class.getResourceAsStream(path);
        if (in == null) throw new FileNotFoundException(path);
        return in;
    }
}
