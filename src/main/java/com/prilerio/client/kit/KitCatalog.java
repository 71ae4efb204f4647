/*
 * Loads the ten kit definitions from a bundled JSON resource once, when the class initialises, and
 * exposes them as an immutable list. Gson maps the JSON straight onto the nested records, and each
 * Preview turns its registry name, NBT text and count into an ItemStack when asked.
 */
package com.prilerio.client.kit;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class KitCatalog {
    public static final List<Kit> KITS = load();

    private static List<Kit> load() {
        try (InputStream stream = KitCatalog.class.getResourceAsStream(
                "/assets/gambitclient/kit_catalog.json")) {
            // Every failure in the try, including the explicit checks, is rewrapped at the catch,
            // so a bad catalog stops class initialisation instead of giving a partial list.
            if (stream == null) throw new IllegalStateException("Missing kit catalog");
            Kit[] kits = new Gson().fromJson(new InputStreamReader(stream,
                    StandardCharsets.UTF_8), Kit[].class);
            if (kits.length != 10) throw new IllegalStateException("Expected ten kits");
            // Ids must be non-empty lowercase letters, digits or underscores; one bad id rejects
            // the whole catalog.
            for (Kit kit : kits) if (!kit.id.matches("[a-z0-9_]+"))
                throw new IllegalStateException("Invalid kit id");
            return List.of(kits);
        } catch (Exception exception) {
            throw new IllegalStateException("Cannot load Gambit kits", exception);
        }
    }

    public record Selector(String top, String middle, String bottom) {}
    public record Kit(String id, String display, String color, Selector selector,
                      String role, String description, List<Preview> items) {}
    public record Preview(int slot, String item, String nbt, int count) {
        /**
         * An unknown item id, bad NBT text or any other exception gives the empty stack, so one
         * broken preview entry never stops the kit screen from drawing.
         */
        public ItemStack stack() {
            try {
                Item resolved = ForgeRegistries.ITEMS.getValue(new ResourceLocation(item));
                if (resolved == null) return ItemStack.f_41583_;
                ItemStack stack = new ItemStack(resolved, count);
                stack.m_41751_(TagParser.m_129359_(nbt));
                return stack;
            } catch (Exception ignored) {
                return ItemStack.f_41583_;
            }
        }
    }
}
