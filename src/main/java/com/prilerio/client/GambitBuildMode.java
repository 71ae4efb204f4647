/*
 * Reads a boolean flag once, when the class is initialized, from the manifest of the jar holding
 * this class, and exposes it through isCrawlOnly; any non-jar location, missing manifest or read
 * failure yields false.
 */
package com.prilerio.client;

import java.io.File;
import java.security.CodeSource;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public final class GambitBuildMode {
    private static final String CRAWL_ONLY_ATTRIBUTE = "Gambit-Crawl-Only";
    /**
     * Computed once at class initialization, so the value stays fixed for the life of the class.
     */
    private static final boolean CRAWL_ONLY = detectCrawlOnly();

    private GambitBuildMode() {}

    public static boolean isCrawlOnly() {
        return CRAWL_ONLY;
    }

    private static boolean detectCrawlOnly() {
        try {
            CodeSource source = GambitBuildMode.class.getProtectionDomain().getCodeSource();
            if (source == null || source.getLocation() == null) {
                return false;
            }

            // Running from a directory of classes fails isFile and returns false.
            File file = new File(source.getLocation().toURI());
            if (!file.isFile()) {
                return false;
            }

            try (JarFile jar = new JarFile(file)) {
                Manifest manifest = jar.getManifest();
                if (manifest == null) {
                    return false;
                }
                // parseBoolean is true only for "true" in any case; a missing attribute gives
                // null, hence false.
                return Boolean.parseBoolean(manifest.getMainAttributes().getValue(CRAWL_ONLY_ATTRIBUTE));
            }
        } catch (Exception ignored) {
            // Unreadable code location, jar or manifest: keep the full client path.
            return false;
        }
    }
}
