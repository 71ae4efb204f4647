// Stand-in for Minecraft 1.20.1: the client's menu button clicks, queued for the host to deliver.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

public class MultiPlayerGameMode {
    public record ButtonClick(int containerId, int buttonId) {}

    public final List<ButtonClick> sentButtonClicks = new ArrayList<>();

    public void m_105208_(int containerId, int buttonId) {
        sentButtonClicks.add(new ButtonClick(containerId, buttonId));
    }
}
