/*
 * Server side of the read-only profile chest. The gambitprofileview command decodes a
 * ProfilePayload, fills a 54-slot container with filler and entry items, and either refreshes an
 * open ReadOnlyChest with the same title or opens a new one through MenuTransitions. Clicks on
 * action slots run "profile click <token> <slot>" as the player, at most once until a refresh or a
 * failed command clears the guard. A player tick check calls m_6915_ while one of the match or
 * arena strings is in the player's m_19880_ set and a ReadOnlyChest is open.
 */
package com.prilerio.client.profile;

import com.prilerio.client.GambitMessages;
import com.prilerio.client.ui.MenuTransitions;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gambitclient")
public final class ProfileMenus {
    private ProfileMenus() {
    }

    @SubscribeEvent
    public static void playerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase, a server player and an open ReadOnlyChest are checked, so other
        // menus are never closed here.
        if (event.phase != TickEvent.Phase.END
            || !(event.player instanceof ServerPlayer player)
            || !(player.f_36096_ instanceof ReadOnlyChest)) {
            return;
        }
        // Any one of these four strings triggers the close, and it repeats on every tick it stays
        // present.
        if (player.m_19880_().contains("gun_in_match")
            || player.m_19880_().contains("gun_dead")
            || player.m_19880_().contains("gambit_arena_active")
            || player.m_19880_().contains("gambit_arena_combat")) {
            player.m_6915_();
        }
    }

    public static void register(RegisterCommandsEvent event) {
        // greedyString takes the rest of the input, so the whole encoded payload arrives as one
        // argument, spaces included.
        event.getDispatcher().register(Commands.m_82127_("gambitprofileview")
            .requires(source -> source.m_6761_(2))
            .then(Commands.m_82129_("payload", StringArgumentType.greedyString())
                .executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    try {
                        ProfilePayload payload = ProfilePayload.decode(StringArgumentType.getString(context, "payload"));
                        // 54 slots match the six-row chest built below; every slot starts as its
                        // own copy of the filler so slots without an entry still show something.
                        SimpleContainer inventory = new SimpleContainer(54);
                        ItemStack filler = new ItemStack(Items.f_42191_);
                        filler.m_41714_(Component.m_237113_(" "));
                        for (int slot = 0; slot < 54; slot++) {
                            inventory.m_6836_(slot, filler.m_41777_());
                        }
                        Set<Integer> actions = new HashSet<>();
                        // Entries overwrite filler at their slot; decode already rejected
                        // duplicate and out-of-range slots, so each index is written at most once.
                        for (ProfilePayload.Entry entry : payload.items) {
                            inventory.m_6836_(entry.slot, item(entry));
                            if (entry.action) {
                                actions.add(entry.slot);
                            }
                        }
                        // A matching title refreshes the open menu in place and calls m_182423_
                        // instead of opening a new one; a different title, or any other open menu,
                        // goes through MenuTransitions.open.
                        if (player.f_36096_ instanceof ReadOnlyChest chest && chest.profileTitle.equals(payload.title)) {
                            chest.refresh(inventory, actions, payload.token);
                            chest.m_182423_();
                        } else {
                            MenuTransitions.open(player, new SimpleMenuProvider(
                                (id, playerInventory, unused) -> new ReadOnlyChest(id, playerInventory, inventory, actions, payload.token, payload.title),
                                Component.m_237113_(payload.title)
                            ));
                        }
                        return 1;
                    } catch (RuntimeException error) {
                        player.m_213846_(GambitMessages.stats(ChatFormatting.RED, "Profile unavailable. Try /profile again."));
                        return 0;
                    }
                })
            ));
    }

    /**
     * Any name not listed here, such as "paper" which ICONS accepts, falls to the default item.
     */
    private static Item icon(String value) {
        return switch (value) {
            case "head" -> Items.f_42680_;
            case "sword", "kills" -> Items.f_42383_;
            case "arena" -> Items.f_42430_;
            case "clock" -> Items.f_42524_;
            case "sun" -> Items.f_42206_;
            case "book" -> Items.f_42517_;
            case "wins" -> Items.f_42417_;
            case "matches" -> Items.f_42573_;
            case "score" -> Items.f_42612_;
            case "rate" -> Items.f_42793_;
            case "back", "previous", "next" -> Items.f_42412_;
            case "close", "empty" -> Items.f_42127_;
            case "mode" -> Items.f_42351_;
            default -> Items.f_42516_;
        };
    }

    private static ItemStack item(ProfilePayload.Entry entry) {
        ItemStack stack = new ItemStack(icon(entry.icon));
        // String.valueOf turns a null color into "null", which falls to WHITE rather than throwing
        // in the switch.
        ChatFormatting color = switch (String.valueOf(entry.color)) {
            case "red" -> ChatFormatting.RED;
            case "gold" -> ChatFormatting.GOLD;
            case "green" -> ChatFormatting.GREEN;
            case "aqua" -> ChatFormatting.AQUA;
            default -> ChatFormatting.WHITE;
        };
        stack.m_41714_(Component.m_237113_(entry.name)
            .m_130940_(color)
            .m_130938_(style -> style.m_131155_(false)));
        ListTag lore = new ListTag();
        // Each lore line is built by loreText and stored as serialized component JSON inside the
        // display Lore list.
        for (String line : entry.lore) {
            lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(loreText(line))));
        }
        stack.m_41698_("display").m_128365_("Lore", lore);
        // 127 sets all seven low HideFlags bits, so the enchantment added for selected entries
        // adds no tooltip line.
        stack.m_41784_().m_128405_("HideFlags", 127);
        if (entry.head != null) {
            // decode has already limited head to 1 to 16 name characters or set it to null.
            stack.m_41784_().m_128359_("SkullOwner", entry.head);
        }
        if (entry.selected) {
            stack.m_41663_(Enchantments.f_44986_, 1);
        }
        return stack;
    }

    /**
     * Turns § codes into styled pieces: text starts gray with m_131155_(false), §r restores that
     * base, §l sets bold, a code passing m_126664_ sets that color and clears bold, other codes
     * are skipped. Trace "§6Gold§lBold": "Gold" in gold, then "Bold" in bold gold.
     */
    static Component loreText(String text) {
        MutableComponent output = Component.m_237119_();
        Style style = Style.f_131099_.m_131140_(ChatFormatting.GRAY).m_131155_(false);
        int index = 0;
        while (index < text.length()) {
            // A § as the last character fails the length check and is emitted as plain text by the
            // else branch.
            if (text.charAt(index) == '\u00a7' && index + 1 < text.length()) {
                ChatFormatting formatting = ChatFormatting.m_126645_(text.charAt(index + 1));
                if (formatting == ChatFormatting.RESET) {
                    style = Style.f_131099_.m_131140_(ChatFormatting.GRAY).m_131155_(false);
                } else if (formatting == ChatFormatting.BOLD) {
                    style = style.m_131136_(true);
                } else if (formatting != null && formatting.m_126664_()) {
                    style = style.m_131140_(formatting).m_131136_(false);
                }
                index += 2;
            } else {
                int next = text.indexOf('\u00a7', index);
                if (next < 0) {
                    next = text.length();
                }
                // When the current character is a § that could not start a code, stepping one
                // character ahead avoids an endless loop.
                if (next == index) {
                    next++;
                }
                output.m_7220_(Component.m_237113_(text.substring(index, next)).m_130948_(style));
                index = next;
            }
        }
        return output;
    }

    /**
     * Chest menu whose items cannot be moved: quick-move returns nothing and clicks are turned
     * into profile commands instead of item moves. content is kept so refresh can overwrite slots
     * in place, and used blocks further clicks after one was sent.
     */
    private static final class ReadOnlyChest extends ChestMenu implements MenuTransitions.ReadOnly {
        private Set<Integer> actions;
        private String token;
        private final SimpleContainer content;
        private final String profileTitle;
        private boolean used;

        ReadOnlyChest(int id, Inventory playerInventory, SimpleContainer container, Set<Integer> actions, String token, String title) {
            // Six rows give the 54 slots the command fills.
            super(MenuType.f_39962_, id, playerInventory, container, 6);
            this.actions = actions;
            this.token = token;
            this.content = container;
            this.profileTitle = title;
        }

        void refresh(SimpleContainer updated, Set<Integer> nextActions, String nextToken) {
            // Copies into the existing container rather than swapping it, because the menu's slots
            // were built on content.
            for (int slot = 0; slot < 54; slot++) {
                content.m_6836_(slot, updated.m_8020_(slot));
            }
            actions = nextActions;
            token = nextToken;
            // Clearing used lets the refreshed page accept a new click.
            used = false;
        }

        @Override
        public void m_150399_(int slot, int button, ClickType type, Player player) {
            // Only a left or right PICKUP click on a slot marked as an action is forwarded;
            // anything else is ignored and changes nothing.
            if (used || !ProfilePayload.acceptsClick(type.name(), button, slot) || !actions.contains(slot)) {
                return;
            }
            if (player instanceof ServerPlayer serverPlayer) {
                used = true;
                // Slot 49 also calls m_6915_ before the command is sent.
                if (slot == 49) {
                    serverPlayer.m_6915_();
                }
                // Runs as the player's own command source; e.g. slot 13 sends "profile click
                // <token> 13" with the token of the payload that built this page.
                int result = serverPlayer.f_8924_.m_129892_().m_230957_(serverPlayer.m_20203_(), "profile click " + token + " " + slot);
                // A result of 0 clears the guard so the player can click again.
                if (result == 0) {
                    used = false;
                }
            }
        }

        @Override
        public ItemStack m_7648_(Player player, int slot) {
            // Always empty, so shift-clicks move nothing.
            return ItemStack.f_41583_;
        }
    }
}
