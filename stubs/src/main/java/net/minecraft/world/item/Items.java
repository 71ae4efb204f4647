// Stand-in for Minecraft 1.20.1: the items this mod names, each registered under its id; ids chosen from how the mod uses them.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Only the items listed here exist, whereas vanilla's Items declares every item in the game.
 */
public final class Items {
    public static final Item f_42127_ = register("barrier");
    public static final Item f_42191_ = register("gray_stained_glass_pane");
    public static final Item f_42206_ = register("sunflower");
    public static final Item f_42351_ = register("target");
    public static final Item f_42383_ = register("diamond_sword");
    public static final Item f_42388_ = register("netherite_sword");
    public static final Item f_42393_ = register("iron_sword");
    public static final Item f_42412_ = register("arrow");
    public static final Item f_42416_ = register("iron_ingot");
    public static final Item f_42417_ = register("gold_ingot");
    public static final Item f_42430_ = register("golden_sword");
    public static final Item f_42490_ = register("gray_dye");
    public static final Item f_42497_ = register("red_dye");
    public static final Item f_42516_ = register("paper");
    public static final Item f_42517_ = register("book");
    public static final Item f_42524_ = register("clock");
    public static final Item f_42540_ = register("lime_dye");
    public static final Item f_42545_ = register("ender_eye");
    public static final Item f_42573_ = register("map");
    public static final Item f_42584_ = register("ender_pearl");
    public static final Item f_42612_ = register("experience_bottle");
    public static final Item f_42614_ = register("writable_book");
    public static final Item f_42676_ = register("filled_map");
    public static final Item f_42680_ = register("player_head");
    public static final Item f_42749_ = register("shield");
    public static final Item f_42793_ = register("spyglass");

    private Items() {
    }

    private static Item register(String path) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        Item item = new Item(id);
        BuiltInRegistries.f_257033_.register(id, item);
        return ForgeRegistries.ITEMS.register(id, item);
    }
}
