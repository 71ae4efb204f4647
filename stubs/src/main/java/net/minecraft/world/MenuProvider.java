// Stand-in for Minecraft 1.20.1: a titled menu factory handed to a player to open; plain.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {
    Component m_5446_();
}
