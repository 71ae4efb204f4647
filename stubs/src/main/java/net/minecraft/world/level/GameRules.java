// Stand-in for Minecraft 1.20.1: the boolean game rules this mod sets, with vanilla keys and defaults; plain state.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.loading.HostLog;

public class GameRules {
    // Every key by its vanilla name, for the `gamerule` command; filled as the keys below are made.
    public static final Map<String, Key<BooleanValue>> KEYS = new HashMap<>();
    public static final Key<BooleanValue> f_46153_ = new Key<>("announceAdvancements", true);
    public static final Key<BooleanValue> f_46142_ = new Key<>("showDeathMessages", true);
    public static final Key<BooleanValue> f_46138_ = new Key<>("commandBlockOutput", true);
    public static final Key<BooleanValue> f_46134_ = new Key<>("doMobSpawning", true);
    public static final Key<BooleanValue> f_46155_ = new Key<>("doInsomnia", true);
    public static final Key<BooleanValue> f_46124_ = new Key<>("doFireTick", true);
    public static final Key<BooleanValue> f_46125_ = new Key<>("mobGriefing", true);
    public static final Key<BooleanValue> f_220347_ = new Key<>("doWardenSpawning", true);
    public static final Key<BooleanValue> f_46154_ = new Key<>("disableRaids", false);
    public static final Key<BooleanValue> f_46156_ = new Key<>("doImmediateRespawn", false);

    private final Map<Key<?>, BooleanValue> values = new HashMap<>();
    // The dimension these rules belong to, named in the change line.
    String owner = "";

    @SuppressWarnings("unchecked")
    public <T> T m_46170_(Key<T> key) {
        // A value is made on first read from the key's default, whereas vanilla fills every rule
        // when the rules object is built.
        return (T) values.computeIfAbsent(key, k -> new BooleanValue(k.defaultValue, "[gamerule " + owner + "] " + k.id));
    }

    public static final class Key<T> {
        private final String id;
        private final boolean defaultValue;

        @SuppressWarnings("unchecked")
        Key(String id, boolean defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
            KEYS.put(id, (Key<BooleanValue>) this);
        }

        public String id() {
            return id;
        }
    }

    public static class BooleanValue {
        private boolean value;
        private final String label;

        BooleanValue(boolean value, String label) {
            this.value = value;
            this.label = label;
        }

        public boolean m_46223_() {
            return value;
        }

        /**
         * This ignores the server and only logs a change, whereas vanilla runs the rule's change
         * callback.
         */
        public void m_46246_(boolean value, MinecraftServer server) {
            if (this.value != value) HostLog.print(label + " = " + value);
            this.value = value;
        }
    }
}
