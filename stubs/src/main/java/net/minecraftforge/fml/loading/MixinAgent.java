// Stand-in for Forge's mixin loading: a Java agent that boots Mixin and passes every class through its transformer.
package net.minecraftforge.fml.loading;

import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.Manifest;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
    /** The first mixin that failed to apply; Forge would stop loading, so the launcher does too. */
    public static Throwable failure;

    private MixinAgent() {}

    public static void premain(String args, Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        Set<String> configs = new LinkedHashSet<>();
        for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/MANIFEST.MF"))) {
            try (InputStream in = url.openStream()) {
                String names = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (names != null) for (String name : names.split(",")) configs.add(name.trim());
            }
        }
        configs.forEach(Mixins::addConfiguration);
        MixinHostService.Platform.phases.accept(Phase.DEFAULT); // without this nothing applies
        IMixinTransformer mixer = ((MixinHostService) MixinService.getService()).factory().createTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            private boolean busy; // classes Mixin loads while it works pass untouched

            public synchronized byte[] transform(ClassLoader loader, String name, Class<?> old, ProtectionDomain pd, byte[] bytes) {
                if (loader == null || name == null || busy) return null;
                busy = true;
                try {
                    String dotted = name.replace('/', '.');
                    return mixer.transformClassBytes(dotted, dotted, bytes);
                } catch (Throwable t) {
                    t.printStackTrace(); // the JVM would drop it silently
                    if (failure == null) failure = t;
                    return null;
                } finally {
                    busy = false;
                }
            }
        });
    }
}
