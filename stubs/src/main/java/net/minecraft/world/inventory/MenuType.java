// Stand-in for Minecraft 1.20.1: a menu type with the factory that builds its client-side menu; plain.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;

/**
 * The feature flags are stored but never exposed, where Minecraft reports them as the type's
 * required features.
 */
public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> f_39959_ = new MenuType<>(
            (id, inventory) -> new ChestMenu(MenuType.f_39959_, id, inventory, new SimpleContainer(27), 3), FeatureFlags.f_244332_);
    public static final MenuType<ChestMenu> f_39962_ = new MenuType<>(
            (id, inventory) -> new ChestMenu(MenuType.f_39962_, id, inventory, new SimpleContainer(54), 6), FeatureFlags.f_244332_);

    private final MenuSupplier<T> constructor;
    private final FeatureFlagSet flags;

    public MenuType(MenuSupplier<T> constructor, FeatureFlagSet flags) {
        this.constructor = constructor;
        this.flags = flags;
    }

    public T create(int id, Inventory inventory) { return constructor.create(id, inventory); }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int id, Inventory inventory);
    }
}
