/*
 * Kit selection screen: a list of kit rows plus a Random row on the left, and a detail panel on
 * the right that shows the browsed kit's items. Hovering, clicking and the arrow keys change only
 * the local preview. A double-click, the confirm button or a heart sends a choice through
 * f_96541_.f_91072_.m_105208_ with the menu's f_38840_, and only when SelectionFeedback.begin
 * accepts it. Each m_181908_ call reads the menu's selected kit, lock reason and confirmation
 * counter, turns a new response into a feedback message, and recomputes button states and labels.
 * m_7286_ draws headings and item bays; m_88315_ draws the backdrop and tooltips on top.
 */
package com.prilerio.client.kit;

import com.prilerio.client.ui.MenuBackdrop;
import com.prilerio.client.ui.SelectionFeedback;
import com.prilerio.client.ui.TextFit;
import com.prilerio.client.vote.VoteClient;
import com.prilerio.client.vote.VoteScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

public final class KitScreen extends AbstractContainerScreen<KitMenu> {
    private static final int INK = 0xFFF3EEE3, MUTED = 0xFFCAC7BD;
    /**
     * Row order of the list, as catalog indices, with "random" mapped to RandomKit.INDEX. A listed
     * id that is absent from KitCatalog.KITS throws while the class initializes. The position in
     * this list is the card index passed to layout.card(i), the heart index, and the row that the
     * arrow keys step through.
     */
    private static final List<Integer> DISPLAY_ORDER = List.of(
            "assault", "ranger", "burst", "flanker", "breacher", "sentry",
            "covert", "sniper", "marksman", "gunslinger", "random").stream().map(id -> {
        if (id.equals("random")) return RandomKit.INDEX;
        for (int i = 0; i < KitCatalog.KITS.size(); i++)
            if (KitCatalog.KITS.get(i).id().equals(id)) return i;
        throw new IllegalStateException("Missing kit " + id);
    }).toList();
    /**
     * hearts and cards are filled in DISPLAY_ORDER, so hearts.get(i) and cards.get(i) belong to
     * DISPLAY_ORDER.get(i).
     */
    private final List<Button> hearts = new ArrayList<>();
    private final List<KitButton> cards = new ArrayList<>();
    /**
     * One stack list per catalog kit, in KITS order, so previews.get(k) belongs to KITS.get(k);
     * RandomKit.INDEX has no entry here.
     */
    private final List<List<ItemStack>> previews = new ArrayList<>();
    /**
     * Kit shown in the detail panel: a catalog index or RandomKit.INDEX. It is not necessarily the
     * kit the server has selected.
     */
    private int preview = DISPLAY_ORDER.get(0);
    private KitLayout layout;
    /**
     * Becomes true once the user browses or the server's selection has been adopted, so m_181908_
     * stops overwriting preview.
     */
    private boolean initializedSelection;
    private Button confirm;
    private final SelectionFeedback feedback = new SelectionFeedback();
    private final boolean returnToVote;
    private final boolean closeAfterSelection;
    /**
     * Last seen value of the menu's confirmation counter; any change means a new server response
     * arrived.
     */
    private int lastConfirmation;
    /**
     * Together with lastKitClick, this detects a double-click on the same row; -1 means no click
     * can be paired with the next one.
     */
    private int lastClickedKit = -1;
    private long lastKitClick;
    private final MenuBackdrop backdrop = new MenuBackdrop();

    public KitScreen(KitMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Read once at construction, so later changes to VoteClient do not affect this screen
        // instance.
        returnToVote = VoteClient.consumeKitReturn();
        closeAfterSelection = VoteClient.state().phase().equals("result");
        for (KitCatalog.Kit kit : KitCatalog.KITS)
            previews.add(kit.items().stream().map(KitCatalog.Preview::stack).toList());
    }

    @Override
    protected void m_7856_() {
        // The layout size is copied into f_97726_/f_97727_ before super.m_7856_() so that call
        // already sees the new size; every box below is then offset by f_97735_/f_97736_. The
        // lists are cleared so that rebuilding the widgets does not add a second set.
        layout = KitLayout.of(f_96543_, f_96544_);
        f_97726_ = layout.width();
        f_97727_ = layout.height();
        super.m_7856_();
        cards.clear();
        hearts.clear();
        for (int i = 0; i < DISPLAY_ORDER.size(); i++) {
            int index = DISPLAY_ORDER.get(i);
            // The Random row sits in the footer strip at the list's full width and 18 px high,
            // instead of taking a card slot.
            KitLayout.Box r = index == RandomKit.INDEX ? new KitLayout.Box(0, layout.footerY(), layout.listWidth(), 18)
                    : layout.card(i);
            // The card is 20 px narrower than its box, which leaves room for the 18 px heart drawn
            // at r.width() - 18.
            cards.add(m_142416_(new KitButton(f_97735_ + r.x(), f_97736_ + r.y(), r.width() - 20, r.height(),
                    Component.m_237113_(kitName(index)), b -> clickKit(index), index)));
        }
        for (int i = 0; i < DISPLAY_ORDER.size(); i++) {
            int kit = DISPLAY_ORDER.get(i);
            KitLayout.Box r = kit == RandomKit.INDEX ? new KitLayout.Box(0, layout.footerY(), layout.listWidth(), 18)
                    : layout.card(i);
            Button heart = m_142416_(new Button(f_97735_ + r.width() - 18, f_97736_ + r.y(), 18, r.height(),
                    Component.m_237113_("Favorite " + kitName(kit)), b -> {
                // Hearts act only in favorite mode. Clicking the heart of the kit that is already
                // selected sends 11 instead of its index; the tooltip for that case reads "Remove
                // favorite". Either way the row is browsed first.
                if (f_97732_.favoriteMode() && f_96541_ != null && f_96541_.f_91072_ != null) {
                    int target = f_97732_.selected() == kit ? 11 : kit;
                    browse(kit);
                    if (feedback.begin(target, System.currentTimeMillis()))
                        f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, target);
                }
            }, narration -> narration.get()) {
                @Override protected void m_87963_(GuiGraphics g, int mx, int my, float dt) {
                    // Centers the 9x9 icon: an 18x18 button gives an offset of (18 - 9) / 2 = 4 on
                    // each axis.
                    int hx = m_252754_() + (f_93618_ - 9) / 2, hy = m_252907_() + (f_93619_ - 9) / 2;
                    ResourceLocation icons =
                            new ResourceLocation("minecraft", "textures/gui/icons.png");
                    // Heart outline, filled when this kit is the favorite or the button is hovered.
                    g.m_280218_(icons, hx, hy, 16, 0, 9, 9);
                    if (f_97732_.selected() == kit || m_198029_())
                        g.m_280218_(icons, hx, hy, 52, 0, 9, 9);
                }
            });
            // Starts false; m_181908_ sets it from favoriteMode() on every call, and the tooltip
            // loop in m_88315_ only considers hearts with it set.
            heart.f_93624_ = false;
            hearts.add(heart);
        }
        KitLayout.Box action = layout.confirm();
        // Index -1 marks the confirm button and -2 the Done button. Negative indices make
        // KitButton use the default button drawing, and -1 also picks the lock narration.
        confirm = m_142416_(new KitButton(f_97735_ + action.x(), f_97736_ + action.y(), action.width(),
                action.height(), Component.m_237113_("Select Kit"), b -> selectPreview(), -1));
        // Starts disabled until the first m_181908_ works out whether the preview can be selected.
        confirm.f_93623_ = false;
        KitLayout.Box done = layout.done();
        m_142416_(new KitButton(f_97735_ + done.x(), f_97736_ + done.y(), done.width(), done.height(),
                Component.m_237113_(returnToVote ? "Back" : "Done"), b -> m_7379_(), -2));
    }

    private static String kitName(int index) { return index == RandomKit.INDEX ? "Random" : KitCatalog.KITS.get(index).display(); }
    /**
     * No request is sent when the client pieces are missing, a lock reason is set, the preview is
     * already selected, or feedback refuses to begin a request.
     */
    private void selectPreview() {
        if (f_96541_ == null || f_96541_.f_91072_ == null || f_97732_.lockReason() != 0
                || preview == f_97732_.selected() || !feedback.begin(preview, System.currentTimeMillis())) return;
        f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, preview);
    }

    private void clickKit(int index) {
        long now = System.currentTimeMillis();
        // A second click on the same row within 300 ms counts as a double-click. Example: clicks
        // at 1000 ms and 1250 ms select the kit; lastClickedKit is then reset to -1, so a third
        // click at 1400 ms only browses.
        boolean twice = index == lastClickedKit && now - lastKitClick <= 300L;
        browse(index); lastClickedKit = index; lastKitClick = now;
        if (twice) { lastClickedKit = -1; selectPreview(); }
    }

    private void browse(int index) {
        preview = index;
        initializedSelection = true;
    }

    @Override
    public void m_94757_(double mouseX, double mouseY) {
        super.m_94757_(mouseX, mouseY);
        // Hover alone changes the preview; only the first card under the pointer is used.
        for (KitButton card : cards) {
            if (card.m_5953_(mouseX, mouseY)) {
                browse(card.kitIndex);
                break;
            }
        }
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        if (key != GLFW.GLFW_KEY_DOWN && key != GLFW.GLFW_KEY_UP) return super.m_7933_(key, scan, modifiers);
        // Arrow keys wrap around the list. From row 0, Up gives floorMod(-1, 11) = 10, the Random
        // row. A preview that is not in the list has indexOf -1, so Down lands on row 0.
        int row = Math.floorMod(DISPLAY_ORDER.indexOf(preview) + (key == GLFW.GLFW_KEY_DOWN ? 1 : -1), cards.size());
        // Moves keyboard focus to the new card along with the preview.
        browse(DISPLAY_ORDER.get(row)); m_7522_(cards.get(row));
        return true;
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // Adopts the server's selection as the preview only until the user has browsed something.
        if (!initializedSelection && f_97732_.selected() >= 0) {
            preview = f_97732_.selected();
            initializedSelection = true;
        }
        for (Button heart : hearts) {
            heart.f_93624_ = f_97732_.favoriteMode();
            // Hearts stay clickable only while nothing is locked and no request is pending.
            heart.f_93623_ = f_97732_.lockReason() == 0 && feedback.pending() < 0;
        }
        long now = System.currentTimeMillis();
        // The counter changes once per server reply, so each reply produces one message, even when
        // the response code repeats.
        if (f_97732_.confirmation() != lastConfirmation) {
            lastConfirmation = f_97732_.confirmation();
            String message = switch (f_97732_.response()) {
                case 1 -> f_97732_.selected() >= 0 ? kitName(f_97732_.selected()) + " selected" : "Selection confirmed";
                case 2 -> "Selection locked \u2014 match state changed";
                case 3 -> "Please try again in a moment";
                case 4 -> "Kit unavailable \u2014 choose another";
                case 6 -> "Your kit will be updated when you respawn";
                case 7 -> f_97732_.selected() >= 0 ? "Favorite saved for future matches" : "Favorite cleared";
                default -> "Selection failed \u2014 try again";
            };
            // 1 = selected, 6 = applied on respawn, 7 = favorite saved
            feedback.resolve(f_97732_.response() == 1
                || f_97732_.response() == 6 || f_97732_.response() == 7, message, now);
            // Returns right away because the screen has just closed, so the button updates below
            // are skipped.
            if (f_97732_.response() == 1 && closeAfterSelection) { m_7379_(); return; }
        }
        feedback.tick(now);
        boolean selected = f_97732_.selected() == preview, pending = feedback.pending() >= 0;
        // Confirm is disabled when locked, when the preview is already the selection, or while a
        // request is pending.
        confirm.f_93623_ = f_97732_.lockReason() == 0 && !selected && !pending;
        // In favorite mode the label stays "Favorite" whether or not the preview is selected;
        // outside it the label switches between "Selected" and "Select".
        confirm.m_93666_(Component.m_237113_(f_97732_.lockReason() != 0 ? "Selection locked"
                : selected ? (f_97732_.favoriteMode() ? "Favorite" : "Selected") : (f_97732_.favoriteMode() ? "Favorite" : "Select")));
    }

    @Override
    public void m_7379_() {
        super.m_7379_();
        // Opens VoteScreen after closing only when this screen was reached from voting and voting
        // is still running.
        if (returnToVote && f_96541_ != null && VoteClient.state().voting())
            f_96541_.m_91152_(new VoteScreen());
    }
    @Override
    public void m_7861_() { backdrop.close(); super.m_7861_(); }

    /**
     * Lock reason 2 and any other unlisted code fall through to the lobby message.
     */
    private String lockText() {
        return switch (f_97732_.lockReason()) {
            case 1 -> "Kits are locked in combat. Use a kit pad or wait for the lobby.";
            case 3 -> "Spectators can browse kits. Join the lobby to select one.";
            case 4 -> "Choose your kit when Arena kit selection begins.";
            default -> "Join the Gambit lobby to choose a kit.";
        };
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The backdrop is drawn before super so widgets and tooltips appear above it; tooltips
        // follow super for the same reason.
        backdrop.render(g, f_96543_, f_96544_, partialTick);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        if (f_97732_.lockReason() != 0 && confirm.m_198029_()) tooltip(g, lockText(), mouseX, mouseY);
        for (int i = 0; i < hearts.size(); i++)
            if (hearts.get(i).f_93624_ && hearts.get(i).m_5953_(mouseX, mouseY))
                tooltip(g, f_97732_.selected() == DISPLAY_ORDER.get(i) ? "Remove favorite"
                        : "Use " + kitName(DISPLAY_ORDER.get(i)) + " by default", mouseX, mouseY);
        // The note tooltip covers the detail column from footerY down to 22 px above the bottom
        // edge, and only when a note exists.
        if (mouseX >= f_97735_ + layout.detailX() && mouseX < f_97735_ + f_97726_
                && mouseY >= f_97736_ + layout.footerY() && mouseY < f_97736_ + f_97727_ - 22
                && !note().isEmpty()) tooltip(g, note(), mouseX, mouseY);
        for (KitButton card : cards) if (card.m_5953_(mouseX, mouseY)) {
            if (card.kitIndex == RandomKit.INDEX) { tooltip(g, "Random kit. Revealed when the match starts.", mouseX, mouseY); continue; }
            KitCatalog.Kit kit = KitCatalog.KITS.get(card.kitIndex);
            tooltip(g, kit.display() + " — " + kit.role() + ". " + kit.description(), mouseX, mouseY);
        }
        // Random has no preview stacks, so item tooltips stop here.
        if (preview == RandomKit.INDEX) return;
        List<ItemStack> stacks = previews.get(preview);
        // The pointer is made relative to the panel before hit-testing, because preview boxes are
        // in panel coordinates.
        for (int i = 0; i < stacks.size(); i++) if (previewBox(i).contains(mouseX - f_97735_, mouseY - f_97736_)) {
            g.m_280153_(f_96547_, stacks.get(i), mouseX, mouseY);
        }
    }

    private String note() {
        // Priority: the deferred-respawn notice, then the feedback notice, then the lock text;
        // unlocked with no notice gives an empty string.
        return f_97732_.deferred() ? "Your kit will be updated when you respawn"
                : !feedback.notice().isEmpty() ? feedback.notice()
                : f_97732_.lockReason() == 0 ? "" : lockText();
    }

    /**
     * Counts the leading preview items whose NBT text contains "GunId:" and stops at the first one
     * that does not. Items gun, gun, knife give 2; no guns still gives 1. It must not be called
     * while Random is previewed, because KITS.get(preview) needs a catalog index.
     */
    private int weaponCount() {
        int count = 0;
        for (KitCatalog.Preview item : KitCatalog.KITS.get(preview).items()) {
            if (!item.nbt().contains("GunId:")) break;
            count++;
        }
        return Math.max(1, count);
    }

    private KitLayout.Box previewBox(int index) {
        return layout.item(index, weaponCount(), previews.get(preview).size());
    }

    private void tooltip(GuiGraphics g, String text, int x, int y) {
        // Wraps at 280 px, or 20 px less than f_96543_ when that is narrower.
        g.m_280245_(f_96547_, f_96547_.m_92923_(Component.m_237113_(text), Math.min(280, f_96543_ - 20)), x, y);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) { }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // dx and dw are the detail column's left edge and width, in screen coordinates.
        int x = f_97735_, y = f_97736_, dx = x + layout.detailX(), dw = layout.detailWidth();
        heading(g, f_97732_.favoriteMode() ? "FAVORITE KIT" : "CHOOSE KIT", x, y, layout.listWidth());
        label(g, "Gambit", x, y + 26, MUTED, layout.listWidth());

        if (preview == RandomKit.INDEX) {
            heading(g, "Random", dx, y, dw);
            label(g, "Revealed when the match starts", dx, y + 48, MUTED, dw);
            label(g, "Equal chance for every kit", dx, y + 64, MUTED, dw);
            if (!note().isEmpty()) label(g, note(), dx, y + layout.footerY() + 3, MUTED, dw);
            return;
        }

        KitCatalog.Kit kit = KitCatalog.KITS.get(preview);
        heading(g, kit.display(), dx, y, dw);
        label(g, kit.role(), dx, y + 26, MUTED, dw - 22);

        List<ItemStack> stacks = previews.get(preview);
        for (int i = 0; i < stacks.size(); i++) {
            KitLayout.Box r = previewBox(i); ItemStack stack = stacks.get(i);
            int ix = x + r.x(), iy = y + r.y();
            if (i < weaponCount()) KitStyle.weaponShadow(g::m_280509_, ix, iy, r.width(), r.height());
            KitStyle.bay(g::m_280509_, ix, iy, r.width(), r.height());
            // Category captions appear only under non-weapon items, and only when the panel is at
            // least 270 px tall.
            boolean showCategory = i >= weaponCount() && f_97727_ >= 270;
            if (showCategory) label(g, category(stack, i), ix + 6, iy + 4, MUTED, r.width() - 12);
            int imageTop = iy + layout.imageInset(i, weaponCount());
            // The image area ends 15 px above the box bottom, which leaves the name row drawn at
            // height - 12.
            int imageBottom = iy + r.height() - 15;
            int scale = layout.itemScale(i, weaponCount(), stacks.size());
            if (!stack.m_41619_()) {
                // Weapons go to GunPreviewRenderer, and the first item gets the true flag. Other
                // items are centered at 16 * scale px: a 40 px box at scale 2 gives (40 - 32) / 2
                // = 4.
                if (i < weaponCount()) GunPreviewRenderer.render(g, stack, ix + 4, imageTop,
                        r.width() - 8, imageBottom - imageTop, i == 0);
                else renderPreviewItem(g, stack, ix + (r.width() - 16 * scale) / 2,
                        imageTop + (imageBottom - imageTop - 16 * scale) / 2, scale);
            }
            String name = fit(itemName(stack), r.width() - 10);
            g.m_280056_(f_96547_, name, ix + (r.width() - f_96547_.m_92895_(name)) / 2,
                    iy + r.height() - 12, INK, true);
        }
        if (!note().isEmpty()) label(g, note(), dx, y + layout.footerY() + 3, MUTED, dw);
    }

    private void renderPreviewItem(GuiGraphics g, ItemStack stack, int x, int y, int scale) {
        // The pose stack is popped in finally, so an exception while rendering cannot leave it
        // unbalanced. The shader color is also reset to opaque white afterwards.
        g.m_280168_().m_85836_();
        try {
            g.m_280168_().m_252880_(x, y, 0.0F);
            g.m_280168_().m_85841_(scale, scale, 1.0F);
            g.m_280480_(stack, 0, 0);
        } finally {
            g.m_280168_().m_85849_();
            g.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    private String itemName(ItemStack stack) {
        return stack.m_41619_() ? "Unavailable" : stack.m_41786_().getString();
    }

    private String category(ItemStack stack, int index) {
        // Gun items are labelled by position: index 0 is Primary and any later gun is Secondary.
        // Stacks with neither tag are labelled Medical.
        if (stack.m_41782_() && stack.m_41783_().m_128441_("GunId"))
            return index == 0 ? "Primary" : "Secondary";
        if (stack.m_41782_() && stack.m_41783_().m_128471_("GambitFinisher")) return "Melee";
        return "Medical";
    }

    private void label(GuiGraphics g, String text, int x, int y, int color, int space) {
        g.m_280056_(f_96547_, fit(text, space), x, y, color, true);
    }
    private void heading(GuiGraphics g, String text, int x, int y, int space) {
        // Narrow columns (under 140 px) use 1.5x text, others 2x. The fit width is divided by the
        // scale, so a 200 px column fits the text to 100 unscaled px.
        float scale = space < 140 ? 1.5F : 2.0F;
        g.m_280168_().m_85836_();
        try {
            g.m_280168_().m_252880_(x, y, 0.0F);
            g.m_280168_().m_85841_(scale, scale, 1.0F);
            label(g, text, 0, 0, INK, (int) (space / scale));
        } finally { g.m_280168_().m_85849_(); }
    }

    private String fit(String text, int space) { return TextFit.fit(text, space, f_96547_::m_92895_); }

    private final class KitButton extends Button {
        /**
         * Catalog index or RandomKit.INDEX for kit rows; -1 for the confirm button and -2 for the
         * Done button.
         */
        private final int kitIndex;

        KitButton(int x, int y, int w, int h, Component text, OnPress action, int index) {
            super(x, y, w, h, text, action, f_252438_);
            kitIndex = index;
        }

        @Override
        public void m_280139_(GuiGraphics g, Font buttonFont, int color) {
            // Centers the label, shortened to leave 4 px of padding on each side.
            String label = fit(m_6035_().getString(), f_93618_ - 8);
            g.m_280056_(buttonFont, label, m_252754_() + (f_93618_ - buttonFont.m_92895_(label)) / 2,
                    m_252907_() + (f_93619_ - 8) / 2, color, true);
        }

        @Override
        protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            // Action buttons keep the standard look. Kit rows get a light fill when browsed, bold
            // blue text when equipped, and no text shadow on the light fill.
            if (kitIndex < 0) { super.m_87963_(g, mouseX, mouseY, partialTick); return; }
            boolean browsed = preview == kitIndex, equipped = f_97732_.selected() == kitIndex;
            if (browsed) g.m_280509_(m_252754_(), m_252907_(),
                    m_252754_() + f_93618_, m_252907_() + f_93619_, 0xFFF4F4F4);
            String label = fit(m_6035_().getString(), f_93618_ - 14);
            g.m_280614_(f_96547_, Component.m_237113_(label).m_130940_(equipped ? ChatFormatting.BOLD
                            : ChatFormatting.RESET),
                    m_252754_() + 7, m_252907_() + (f_93619_ - 8) / 2,
                    equipped ? (browsed ? 0xFF2255CC : 0xFF5599FF)
                            : (browsed ? KitStyle.DARK_INK : KitStyle.INK), !browsed);
        }

        @Override
        protected MutableComponent m_5646_() {
            // The lock narration applies only to the confirm button (-1). The Done button falls
            // through to the default narration.
            if (kitIndex == -1 && f_97732_.lockReason() != 0)
                return Component.m_237113_("Selection locked. " + lockText());
            if (kitIndex < 0) return super.m_5646_();
            if (kitIndex == RandomKit.INDEX) return Component.m_237113_("Random kit. Revealed when the match starts."
                    + (f_97732_.selected() == kitIndex ? " Selected." : ""));
            KitCatalog.Kit kit = KitCatalog.KITS.get(kitIndex);
            return Component.m_237113_(kit.display() + ". " + kit.role() + ". " + kit.description()
                    + (f_97732_.selected() == kitIndex ? ". Equipped." : "")
                    + (preview == kitIndex ? ". Previewing." : ". Preview kit."));
        }
    }
}
