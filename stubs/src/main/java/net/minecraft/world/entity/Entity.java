// Stand-in for Minecraft 1.20.1: the entity members this mod calls; plain state, no game logic.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.fml.loading.HostLog;

/**
 * A tick here only counts up the tick counter, and a sound is written to the host log instead of
 * played. Setting the position moves no stored box; the box is built on each call from the size
 * taken at construction or at the last size refresh. The name is the UUID text, not a custom or
 * type name, and riding ends without leaving the vehicle's passenger list.
 */
public class Entity {
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private final Set<String> tags = new HashSet<>();
    private final CompoundTag persistentData = new CompoundTag();
    private final SynchedEntityData entityData = new SynchedEntityData();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private Pose pose = Pose.STANDING;
    private EntityDimensions dimensions;
    private boolean swimming, sprinting, shiftKeyDown, invisible, inPowderSnow, removed;
    private int fireTicks;
    private Entity vehicle;
    public float f_19789_;
    public int f_19797_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = m_6972_(pose);
    }

    public void m_8119_() { f_19797_++; }

    public EntityType<?> m_6095_() { return type; }

    public Level m_9236_() { return level; }

    // An entity listed in its world moves to the new world's list.
    public void m_284127_(Level level) {
        if (this.level.entities.remove(this)) level.entities.add(this);
        this.level = level;
    }

    public UUID m_20148_() { return uuid; }

    public void m_20084_(UUID uuid) { this.uuid = uuid; }

    public String m_6302_() { return uuid.toString(); }

    public Component m_5446_() { return Component.m_237113_(m_6302_()); }

    public Set<String> m_19880_() { return tags; }

    public boolean m_20049_(String tag) { return tags.add(tag); }

    public boolean m_20137_(String tag) { return tags.remove(tag); }

    public CompoundTag getPersistentData() { return persistentData; }

    public SynchedEntityData m_20088_() { return entityData; }

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float m_146908_() { return yRot; }

    public void m_146922_(float yRot) { this.yRot = yRot; }

    public float m_146909_() { return xRot; }

    public void m_146926_(float xRot) { this.xRot = xRot; }

    public Vec3 m_20184_() { return deltaMovement; }

    public void m_20256_(Vec3 motion) { deltaMovement = motion; }

    public void m_20334_(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }

    public Pose m_20089_() { return pose; }

    public void m_20124_(Pose pose) { this.pose = pose; }

    public EntityDimensions m_6972_(Pose pose) { return type.m_20680_(); }

    // Takes the size of the current pose, as a pose change does in the game.
    public void m_6210_() { dimensions = m_6972_(m_20089_()); }

    public AABB m_20191_() { return dimensions.m_20393_(m_20182_()); }

    public boolean m_6069_() { return swimming; }

    public void m_20282_(boolean swimming) { this.swimming = swimming; }

    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }

    public void m_20260_(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }

    public void m_6842_(boolean invisible) { this.invisible = invisible; }

    public void m_146915_(boolean inPowderSnow) { this.inPowderSnow = inPowderSnow; }

    public void m_20095_() { fireTicks = 0; }

    public boolean m_6084_() { return !removed; }

    public boolean m_213877_() { return removed; }

    public void m_146870_() { removed = true; }

    public boolean m_5833_() { return false; }

    public boolean m_6087_() { return false; }

    public boolean m_20159_() { return vehicle != null; }

    public void m_8127_() { vehicle = null; }

    // Allied when both are on the same scoreboard team.
    public boolean m_20365_(Entity other) {
        PlayerTeam team = level.m_6188_().m_83500_(m_6302_());
        return team != null && team == level.m_6188_().m_83500_(other.m_6302_());
    }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        HostLog.print("[sound " + m_6302_() + "] " + sound + " volume " + volume + " pitch " + pitch);
    }
}
