/*
 * Server-side kit selection screen that shares six integers with the client through container data
 * and treats each button click as a kit choice. refresh reads the owner's tags, PendingKit and
 * KitMenus to work out the current choice, the lock reason, the deferred flag and favorite mode,
 * and it runs before every click and every sync. A click saves a favorite, queues the kit for
 * respawn, rolls a random kit, or runs the kit's loadout function, and then publishes a response
 * code. On the client there is no owner, so refresh does nothing there and the accessors return
 * the synced values.
 */
package com.prilerio.client.kit;

import com.prilerio.client.GambitMessages;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

public final class KitMenu extends AbstractContainerMenu {
    // 0 selected, 1 lock reason, 2 confirmation counter, 3 response code, 4 deferred, 5 favorite mode
    private final SimpleContainerData state = new SimpleContainerData(6);
    private final ServerPlayer owner;
    private final String role;
    private final boolean openedDuringMatch;
    /**
     * Starts at -20 so the first click passes the 10-tick cooldown even at tick 0, since 0 - (-20)
     * = 20.
     */
    private int lastSelectionTick = -20;

    public KitMenu(int id, Inventory inventory) {
        // Used by the menu type factory on the client; with no owner, role is "unknown" and
        // refresh returns at once.
        this(id, inventory, null);
    }

    public KitMenu(int id, Inventory inventory, ServerPlayer owner) {
        super(KitMenus.KIT.get(), id);
        this.owner = owner;
        this.role = owner == null ? "unknown" : KitMenus.role();
        // Stored once so m_38946_ can close the menu if a match starts after it was opened.
        this.openedDuringMatch = owner != null && owner.m_19880_().contains("gun_in_match");
        // Until the first server refresh, and on the client until the first sync, nothing is
        // selected and the lock reason is 2.
        state.m_8050_(0, -1);
        state.m_8050_(1, 2);
        m_38884_(state);
        refresh();
    }

    public int selected() { return state.m_6413_(0); }
    public int lockReason() { return state.m_6413_(1); }
    public int confirmation() { return state.m_6413_(2); }
    public int response() { return state.m_6413_(3); }
    public boolean favoriteMode() { return state.m_6413_(5) == 1; }
    public boolean deferred() { return state.m_6413_(4) == 1; }

    // Publishes a response code and bumps the confirmation counter so the client notices it.
    private boolean respond(int code) {
        state.m_8050_(3, code);
        // Addition binds before &, so the counter wraps within 15 bits: 32767 becomes 0. It
        // changes even when the same code repeats, so two equal responses can still be told apart.
        state.m_8050_(2, confirmation() + 1 & 0x7fff);
        m_38946_();
        // Only codes 1, 6 and 7 count as a handled click; every other code returns false.
        return code == 1 || code == 6 || code == 7;
    }

    private void refresh() {
        if (owner == null) return;
        int selected = -1;
        // Later matches win: with several kit tags the last one in catalog order is kept, and then
        // the random tag and any pending respawn choice override it.
        for (int i = 0; i < KitCatalog.KITS.size(); i++) {
            if (owner.m_19880_().contains(KitCatalog.KITS.get(i).id())) selected = i;
        }
        if (owner.m_19880_().contains("gambit_random_kit")) selected = RandomKit.INDEX;
        if (PendingKit.selected(owner) >= 0) selected = PendingKit.selected(owner);
        state.m_8050_(4, KitMenus.tdmCombat(owner) ? 1 : 0);
        state.m_8050_(5, "hub".equals(role) ? 1 : 0);
        // In favorite mode the favorite tag decides the choice instead, with RandomKit.INDEX
        // standing for the random favorite; with no favorite the value is -1.
        if (favoriteMode()) {
            selected = -1;
            for (int i = 0; i <= RandomKit.INDEX; i++) {
                if (owner.m_19880_().contains("gambit_favorite_" + (i == RandomKit.INDEX ? "random" : KitCatalog.KITS.get(i).id()))) selected = i;
            }
        }
        state.m_8050_(0, selected);
        state.m_8050_(1, KitMenus.lockReason(owner, role));
    }

    @Override
    public void m_38946_() {
        // Refreshes before syncing; a lock reason of 1, or a match that began after the menu
        // opened, closes the menu and skips the sync.
        refresh();
        if (owner != null && (lockReason() == 1
                || !openedDuringMatch && owner.m_19880_().contains("gun_in_match"))) {
            owner.m_6915_();
            return;
        }
        super.m_38946_();
    }

    @Override
    public void m_150399_(int slot, int button, ClickType type, Player player) {}

    @Override
    public boolean m_6366_(Player player, int id) {
        if (player != owner || owner == null || owner.f_36096_ != this
                || id < 0 || id > RandomKit.INDEX + (favoriteMode() ? 1 : 0)) return false;
        refresh();
        if (lockReason() != 0) return respond(2);
        if (id == selected()) return respond(1);
        // Sets a 10-tick cooldown between accepted selections; clicking the current choice has
        // already returned 1 above.
        if (owner.f_19797_ - lastSelectionTick < 10) return respond(3);
        if (favoriteMode()) {
            lastSelectionTick = owner.f_19797_;
            String kit = (id > RandomKit.INDEX ? "none" : id == RandomKit.INDEX ? "random" : KitCatalog.KITS.get(id).id());
            // Runs the command through the server dispatcher as the player; a result of 1 counts
            // as saved (7) and anything else as failed (5).
            int saved = owner.f_8924_.m_129892_().m_230957_(
                    owner.m_20203_().m_81324_(),
                    "gambitfavorite set " + kit);
            return respond(saved == 1 ? 7 : 5);
        }
        // During team combat with respawns the kit is only queued in PendingKit rather than given
        // now.
        if (deferred()) {
            lastSelectionTick = owner.f_19797_;
            PendingKit.select(owner, id);
            owner.m_213846_(GambitMessages.gambit(ChatFormatting.GREEN,
                    "Your kit will be updated when you respawn."));
            return respond(6);
        }
        if (id == RandomKit.INDEX) {
            if (owner.m_19880_().contains("gun_in_match")) return respond(2);
            lastSelectionTick = owner.f_19797_;
            RandomKit.select(owner);
            // Selecting while on a pad adds the pad tag, which KitMenus.tick removes once the
            // player steps off.
            if (KitMenus.onPad(owner)) owner.m_20049_(KitMenus.PAD_OVERRIDE);
            return respond(1);
        }
        KitCatalog.Kit kit = KitCatalog.KITS.get(id);
        ResourceLocation function = new ResourceLocation("gun", "selectors/" + kit.id());
        // If the loadout function is missing, the menu reports it and returns 4 without starting
        // the cooldown.
        if (owner.f_8924_.m_129890_().m_136118_(function).isEmpty()) {
            owner.m_213846_(GambitMessages.gambit(ChatFormatting.RED,
                    "This kit is unavailable: its loadout function is missing."));
            return respond(4);
        }
        lastSelectionTick = owner.f_19797_;
        // Runs the function at permission level 2; if the kit's tag is not present afterwards, the
        // result is 5.
        owner.f_8924_.m_129892_().m_230957_(owner.m_20203_()
                .m_81325_(2).m_81324_(), "function " + function);
        if (!owner.m_19880_().contains(kit.id())) return respond(5);
        if (KitMenus.onPad(owner)) owner.m_20049_(KitMenus.PAD_OVERRIDE);
        return respond(1);
    }

    @Override public boolean m_6875_(Player player) {
        // Client copies have no owner and are always valid; on the server the menu stays open only
        // for its living owner.
        return owner == null || player == owner && owner.m_6084_();
    }

    /**
     * Quick-move returns an empty stack, so shift-clicking moves nothing.
     */
    @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
}
