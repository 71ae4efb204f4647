package com.prilerio.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.loading.HostLog;
import net.minecraftforge.fml.loading.Launcher;

/** Drives the stand-in host as the start command does: console lines in, printed lines out. */
final class Host {
    private Host() {}

    static List<String> run(String... lines) {
        try {
            Launcher.boot();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        int from = HostLog.LINES.size();
        for (String line : lines) Launcher.run(line);
        return new ArrayList<>(HostLog.LINES.subList(from, HostLog.LINES.size()));
    }
}
