// Stand-in host's output: one printed line per effect, kept for the tests too.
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
