// Stand-in for Forge's Mixin service: class bytes as resources, side CLIENT, Mixin's warnings and errors to stderr.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformManager;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.*;
import org.spongepowered.asm.util.IConsumer;

public class MixinHostService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
    private static final ClassLoader LOADER = MixinHostService.class.getClassLoader();

    public String getName() { return "GambitHost"; }
    public boolean isValid() { return true; }
    public IClassProvider getClassProvider() { return this; }
    public IClassBytecodeProvider getBytecodeProvider() { return this; }
    public ITransformerProvider getTransformerProvider() { return null; }
    public IClassTracker getClassTracker() { return null; }
    public IMixinAuditTrail getAuditTrail() { return null; }
    public Collection<String> getPlatformAgents() { return List.of(Platform.class.getName()); }
    public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    public InputStream getResourceAsStream(String name) { return LOADER.getResourceAsStream(name); }
    protected ILogger createLogger(String name) { return new Log(name); }
    IMixinTransformerFactory factory() { return getInternal(IMixinTransformerFactory.class); }

    public URL[] getClassPath() { return new URL[0]; }
    public Class<?> findClass(String name) throws ClassNotFoundException { return Class.forName(name, true, LOADER); }
    public Class<?> findClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, LOADER); }
    public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, LOADER); }

    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true); }

    // Reads the bytes without loading the class; a missing class is how @Pseudo targets get skipped.
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        // The runTransformers flag is ignored: the node is always read from the untransformed
        // class resource, where Forge's service can return the bytes after its transformers have
        // run.
        try (InputStream in = LOADER.getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, ClassReader.EXPAND_FRAMES);
            return node;
        }
    }

    public static class Properties implements IGlobalPropertyService {
        record Key(String name) implements IPropertyKey {}
        private final Map<IPropertyKey, Object> values = new HashMap<>();

        public IPropertyKey resolveKey(String name) { return new Key(name); }
        @SuppressWarnings("unchecked") public <T> T getProperty(IPropertyKey key) { return (T) values.get(key); }
        public void setProperty(IPropertyKey key, Object value) { values.put(key, value); }
        @SuppressWarnings("unchecked") public <T> T getProperty(IPropertyKey key, T def) { return (T) values.getOrDefault(key, def); }
        public String getPropertyString(IPropertyKey key, String def) { Object v = values.get(key); return v == null ? def : v.toString(); }
    }

    public static class Platform implements IMixinPlatformServiceAgent {
        static IConsumer<Phase> phases;

        /**
         * Every container is rejected and getMixinContainers gives none, so this agent contributes
         * no configs; they arrive only through Mixins.addConfiguration.
         */
        public AcceptResult accept(MixinPlatformManager manager, IContainerHandle handle) { return AcceptResult.REJECTED; }
        public String getPhaseProvider() { return null; }
        public void prepare() {}
        public void initPrimaryContainer() {}
        public void inject() {}
        public void init() {}
        public String getSideName() { return "CLIENT"; }
        public Collection<IContainerHandle> getMixinContainers() { return List.of(); }
        public void wire(Phase phase, IConsumer<Phase> consumer) { phases = consumer; }
        public void unwire() { phases = null; }
    }

    static class Log extends LoggerAdapterAbstract {
        Log(String name) { super(name); }

        public String getType() { return "stderr"; }
        public void catching(Level level, Throwable t) { log(level, "Catching", t); }
        /**
         * Returns the throwable and logs nothing, whereas Log4j's throwing records it at error
         * level.
         */
        public <T extends Throwable> T throwing(T t) { return t; }
        public void log(Level level, String message, Object... params) {
            FormattedMessage m = new FormattedMessage(message, params);
            log(level, m.getMessage(), m.getThrowable());
        }
        public void log(Level level, String message, Throwable t) {
            // Mixin's levels run FATAL, ERROR, WARN, INFO, DEBUG, TRACE, so anything after WARN is
            // dropped and info or debug output never appears.
            if (level.compareTo(Level.WARN) > 0) return;
            System.err.println("[" + getId() + "/" + level + "] " + message);
            if (t != null) t.printStackTrace();
        }
    }
}
