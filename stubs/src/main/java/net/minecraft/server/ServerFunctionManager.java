// Stand-in for Minecraft 1.20.1: functions read from datapacks/*/data/<ns>/functions/<path>.mcfunction under the run folder.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ServerFunctionManager {
    // A function is its command lines, blanks and # comments left out; read on each call so edits apply.
    public Optional<List<String>> m_136118_(ResourceLocation id) {
        String file = "data/" + id.m_135827_() + "/functions/" + id.m_135815_() + ".mcfunction";
        try (Stream<Path> packs = Files.list(Path.of("datapacks"))) {
            return packs.sorted().map(pack -> pack.resolve(file)).filter(Files::isRegularFile).findFirst()
                    .map(ServerFunctionManager::lines);
        } catch (IOException e) {
            return Optional.empty();
        }
    }

    private static List<String> lines(Path path) {
        try {
            return Files.readAllLines(path).stream().map(String::trim)
                    .filter(line -> !line.isEmpty() && !line.startsWith("#")).toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
