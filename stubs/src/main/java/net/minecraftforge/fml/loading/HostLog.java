// Stand-in for the game's log: one printed line per effect of a console action, kept for the tests too.
package net.minecraftforge.fml.loading;

import java.util.ArrayList;
import java.util.List;

public final class HostLog {
    public static final List<String> LINES = new ArrayList<>();

    private HostLog() {}

    public static void print(String line) {
        LINES.add(line);
        System.out.println(line);
    }
}
