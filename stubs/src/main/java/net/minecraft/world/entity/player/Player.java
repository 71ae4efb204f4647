// Stand-in for Minecraft 1.20.1 (with Forge's forced pose): the player members this mod calls; plain state, no game logic.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.fml.loading.HostLog;

/**
 * The player is never creative or spectating here, whereas Minecraft leaves these to subclasses
 * that report the game mode. Chat and action-bar messages are written to the host log instead of
 * reaching a client.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private HumanoidArm mainArm = HumanoidArm.RIGHT;
    private Pose forcedPose;
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    public int f_36078_;
    public int f_36079_;
    public float f_36080_;

    protected Player(Level level, GameProfile profile) {
        super(null, level);
        this.profile = profile;
        m_20084_(profile.getId());
        f_36095_ = new InventoryMenu(inventory, !level.m_5776_(), this);
        f_36096_ = f_36095_;
    }

    public GameProfile m_36316_() { return profile; }

    @Override
    public String m_6302_() { return profile.getName(); }

    // Standing players are 0.6 x 1.8; swimming and crawling shrink them to 0.6 x 0.6.
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return pose == Pose.STANDING ? new EntityDimensions(0.6F, 1.8F) : new EntityDimensions(0.6F, 0.6F);
    }

    public Pose getForcedPose() { return forcedPose; }

    // No pose update runs each tick here, so the forced pose (or standing, once cleared) is applied at once.
    public void setForcedPose(Pose pose) {
        forcedPose = pose;
        m_20124_(pose == null ? Pose.STANDING : pose);
    }

    public HumanoidArm m_5737_() { return mainArm; }


    public boolean m_7500_() { return false; }

    @Override
    public boolean m_6087_() { return !m_5833_() && super.m_6087_(); }

    public Inventory m_150109_() { return inventory; }

    public Abilities m_150110_() { return abilities; }

    public FoodData m_36324_() { return foodData; }

    public Scoreboard m_36329_() { return m_9236_().m_6188_(); }

    // Worn items live in the inventory: the selected hotbar slot, armour 36-39, offhand 40.
    @Override
    public ItemStack m_6844_(EquipmentSlot slot) { return inventory.m_8020_(inventorySlot(slot)); }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { inventory.m_6836_(inventorySlot(slot), stack); }

    private int inventorySlot(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) return inventory.f_35977_;
        return slot == EquipmentSlot.OFFHAND ? 40 : 36 + slot.m_20749_();
    }

    public OptionalInt m_5893_(MenuProvider provider) { return OptionalInt.empty(); }

    public void m_6915_() { f_36096_ = f_36095_; }

    public void m_5661_(Component message, boolean actionBar) {
        HostLog.print("[" + (actionBar ? "actionbar" : "chat") + " → " + m_6302_() + "] " + message.getString());
    }

    public void m_213846_(Component message) { m_5661_(message, false); }
}
