/*
 * Shows a map vote driven by VoteClient.state(). During the vote phase each option becomes a
 * clickable Card, keys 1–4 pick options, and the hovered or focused card's map is previewed in a
 * large panel. In the result phase the single remaining option is drawn large and a Choose Kit
 * button is added. Widgets are built from one snapshot and tagged with an identity string; each
 * update compares it with the live state, rebuilds on change, closes once the phase is idle, and
 * enables cards only while a vote can still be cast. Votes pass through choose(), where
 * SelectionFeedback holds one pending index until the server's selected index matches it.
 */
package com.prilerio.client.vote;

import com.prilerio.client.kit.KitStyle;
import com.prilerio.client.ui.MenuBackdrop;
import com.prilerio.client.ui.SelectionFeedback;
import com.prilerio.client.ui.StoneStyle;
import com.prilerio.client.ui.TextFit;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.lwjgl.glfw.GLFW;

public final class VoteScreen extends Screen {
    private static final int INK = 0xFFF3EEE3;
    private static final int MUTED = 0xFFCAC7BD;
    private static final int GOLD = 0xFFEFD398;
    private static final ResourceLocation PANEL = new ResourceLocation("minecraft", "textures/gui/demo_background.png");

    /**
     * Computed from the screen size when widgets are built; render reads it, so widgets must be
     * built before the first frame.
     */
    private VoteLayout layout;
    private String identity;
    /**
     * Starts at 0 and is rewritten each frame from the hovered or focused card. It is kept when
     * the pointer leaves, so the preview stays on the last card touched.
     */
    private int previewIndex;
    private final List<Card> cards = new ArrayList<>();
    private final SelectionFeedback feedback = new SelectionFeedback();
    private final MenuBackdrop backdrop = new MenuBackdrop();
    private final ItemStack randomIcon = new ItemStack(Items.f_42584_);
    private final ItemStack missingPreviewIcon = new ItemStack(Items.f_42676_);

    public VoteScreen() {
        super(Component.m_237113_("Gambit Map Vote"));
    }

    /**
     * Round, phase and option names only, e.g. "r7:vote:[Docks, Mill, Random]". Seconds, tallies
     * and the selection are left out, so those changes never force a rebuild.
     */
    private static String identity(VoteState state) {
        return state.round() + ":" + state.phase() + ":"
                + state.options().stream().map(VoteState.Option::name).toList();
    }

    @Override
    protected void m_7856_() {
        layout = VoteLayout.of(f_96543_, f_96544_);
        VoteState state = VoteClient.state();
        identity = identity(state);
        // Building can run again for the same screen, so stale cards are dropped first. m_142416_
        // returns the widget it registers, which lets one Card sit both in the screen and in this
        // list.
        cards.clear();
        // Cards exist only in the vote phase. In the result phase the list stays empty, so the
        // enable loop and the tooltip loop do nothing.
        if (state.voting())
            for (VoteState.Option option : state.options()) {
                VoteLayout.Rect hit = layout.card(option.index());
                Card card = new Card(hit, option, state.round());
                cards.add(m_142416_(card));
            }
        var done = layout.done();
        m_142416_(Button.m_253074_(Component.m_237113_("Done"), button -> m_7379_())
                .m_252987_(done.x(), done.y(), done.width(), done.height()).m_253136_());
        // The button sits on the bottom row, at most 140 wide. Kit navigation is flagged before
        // the screen closes, and only then is the "kits" command sent.
        if (state.phase().equals("result")) {
            VoteLayout.Rect kit = new VoteLayout.Rect(layout.x(), layout.y() + layout.height() - 20,
                    Math.min(140, layout.listWidth()), 20);
            m_142416_(Button.m_253074_(Component.m_237113_("Choose Kit"), button -> {
                VoteClient.beginKitNavigation();
                m_7379_();
                if (f_96541_ != null && f_96541_.m_91403_() != null)
                    f_96541_.m_91403_().m_246623_("kits");
            }).m_252987_(kit.x(), kit.y(), kit.width(), kit.height()).m_253136_());
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_7861_() {
        backdrop.close();
        super.m_7861_();
    }

    @Override
    public void m_86600_() {
        VoteState state = VoteClient.state();
        // An idle phase closes the screen before the identity check, so no rebuild happens for a
        // vote that has ended.
        if (!state.active()) {
            m_7379_();
            return;
        }
        // Widgets are rebuilt only when round, phase or options change;
        // countdown updates alone keep them and the pending feedback.
        if (!identity.equals(identity(state))) {
            feedback.reset();
            m_232761_();
        }
        long now = System.currentTimeMillis();
        // The pending vote counts as accepted only once the server snapshot reports that same
        // index as selected.
        if (feedback.pending() >= 0 && state.selected() == feedback.pending())
            feedback.resolve(true, "Vote counted", now);
        feedback.tick(now);
        // A card is enabled only while voting with time left, with no submission pending, and when
        // it is not the current selection. Example: with option 1 selected, only card 1 is
        // disabled; while a vote is pending, every card is disabled.
        for (Card card : cards)
            card.f_93623_ = state.voting() && state.seconds() > 0
                    && feedback.pending() < 0
                    && state.selected() != card.option.index();
    }

    /**
     * The round is captured when the card is built. A mismatch with the live round drops clicks
     * from cards left over from an earlier round. Repeats, closed votes and a second click while
     * one is pending also return early.
     */
    private void choose(String round, int index) {
        VoteState state = VoteClient.state();
        if (f_96541_ == null || f_96541_.m_91403_() == null
                || feedback.pending() >= 0 || !state.voting()
                || state.seconds() <= 0 || state.selected() == index
                || !round.equals(state.round())) return;
        // If SelectionFeedback refuses to start, no command is sent, so at most one vote is in
        // flight.
        if (!feedback.begin(index, System.currentTimeMillis())) return;
        f_96541_.m_91403_().m_246623_("vote choose " + round + " " + index);
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        // Keys 1–4 map to option indices 0–3; for example, key 3 gives index 2. The key is
        // consumed while voting even when no option has that index, so it never reaches the
        // default handler.
        if (key >= GLFW.GLFW_KEY_1
                && key <= GLFW.GLFW_KEY_4
                && VoteClient.state().voting()) {
            int option = key - GLFW.GLFW_KEY_1;
            if (VoteClient.state().options().stream()
                    .anyMatch(o -> o.index() == option))
                choose(VoteClient.state().round(), option);
            return true;
        }
        return super.m_7933_(key, scan, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        backdrop.render(graphics, f_96543_, f_96544_, partialTick);
        VoteState state = VoteClient.state();
        int x = layout.x(), y = layout.y(), w = layout.width(), h = layout.height();
        String time = (state.voting() ? "Voting ends in " : "Next up in ")
                + state.seconds() + "s";
        boolean test = state.round().contains("_test_");
        // Outside voting, a test round replaces "Next up in" with "Test ends in", e.g. "Test ends
        // in 12s".
        if (test && !state.voting()) time = "Test ends in " + state.seconds() + "s";
        // Available widths are divided by the scale because the text is drawn in scaled space.
        // Example: w=400 gives scale 1.15 and 347 units.
        float headingScale = w < 420 ? 1.15F : 1.5F;
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0);
        graphics.m_280168_().m_85841_(headingScale, headingScale, 1.0F);
        label(graphics, "Gambit — Map Vote", 0, 2, INK, (int) (w / headingScale));
        label(graphics, time, 0, 15, state.seconds() <= 5 ? GOLD : MUTED, (int) (w / headingScale));
        graphics.m_280168_().m_85849_();

        // If several cards match, the last one in the list wins.
        for (Card card : cards)
            if (card.m_5953_(mouseX, mouseY) || card.m_93696_())
                previewIndex = card.option.index();
        // While voting, the preview follows previewIndex and falls back to the first option when
        // no option has that index; in the result phase the single option is shown.
        if (!state.options().isEmpty())
            drawWinner(graphics, state.voting()
                    ? state.options().stream()
                            .filter(o -> o.index() == previewIndex)
                            .findFirst().orElse(state.options().get(0))
                    : state.options().get(0));
        String votes = state.total() + (state.total() == 1 ? " vote" : " votes");
        // Priority order: test text, then the server notice, then a default. In an ordinary vote
        // without a server notice, the default is further replaced by the tally while a vote is
        // pending, then by the feedback message, then by "Vote counted" once a selection exists.
        String notice = test
                ? "Solo test: no match/stats" + (state.voting() ? " · " + votes : "")
                : !state.notice().isEmpty() ? state.notice()
                : state.voting() ? votes + " · Keys 1–4 to vote" : "Choose your kit for the next match";
        if (state.voting() && !test && state.notice().isEmpty()) {
            if (feedback.pending() >= 0) notice = votes;
            else if (!feedback.notice().isEmpty()) notice = feedback.notice();
            else if (state.selected() >= 0) notice = "Vote counted";
        }
        label(graphics, notice, x, y + h - 32, test || !state.notice().isEmpty() ? GOLD : MUTED, w - 20);
        // Widgets are drawn after the labels, and tooltips after the widgets, so tooltips stay on
        // top.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        for (Card card : cards) {
            String detail = card.hoverDetail();
            if (card.m_5953_(mouseX, mouseY) && !detail.isEmpty())
                graphics.m_280245_(f_96547_, f_96547_.m_92923_(Component.m_237113_(detail), Math.min(300, f_96543_ - 20)),
                        mouseX, mouseY);
        }
        // The full notice shows as a tooltip only when it was too wide and the pointer is over its
        // 9-pixel row.
        if (f_96547_.m_92895_(notice) > w - 20 && mouseX >= x
                && mouseX < x + w - 20 && mouseY >= y + h - 32
                && mouseY < y + h - 23)
            graphics.m_280245_(f_96547_, f_96547_.m_92923_(Component.m_237113_(notice), Math.min(300, f_96543_ - 20)), mouseX, mouseY);
    }

    private void drawWinner(GuiGraphics g, VoteState.Option option) {
        boolean result = !VoteClient.state().voting();
        // The result layout uses the full width below the heading and leaves 82 pixels for the
        // labels and the button row.
        VoteLayout.Rect area = result
                ? new VoteLayout.Rect(layout.x(), layout.y() + 42,
                        layout.width(), layout.height() - 82)
                : layout.winner();
        // Clamped to at least 24 and to at most three fifths of the width, after reserving label
        // space. Example: a 200×150 voting area gives min(110, 120) = 110.
        int previewHeight = Math.max(24, Math.min(area.height()
                - (result ? 64 : 40), area.width() * 3 / 5));
        KitStyle.weaponShadow(g::m_280509_, area.x(), area.y(),
                area.width(), previewHeight);
        if (option.index() != 3) {
            preview(g, option.name(), area.x(), area.y(), area.width(), previewHeight);
        } else {
            // Index 3 is the random option. It shows a 2×2 mosaic of known maps, starting at an
            // offset taken from the round's hash, so the tiles stay fixed for the whole round.
            List<String> maps = MapPreviews.names();
            // floorMod keeps a negative hash in range, and max(1, …) avoids dividing by zero; with
            // no maps the loop is skipped.
            int offset = Math.floorMod(VoteClient.state().round().hashCode(),
                    Math.max(1, maps.size()));
            int tileW = area.width() / 2;
            int tileH = previewHeight / 2;
            // With fewer than four maps the names repeat. Example: 3 maps and offset 2 give maps
            // 2, 0, 1, 2.
            for (int i = 0; i < 4 && !maps.isEmpty(); i++)
                preview(g, maps.get((offset + i) % maps.size()),
                        area.x() + (i % 2) * tileW,
                        area.y() + (i / 2) * tileH, tileW, tileH);
            // A dark 36-pixel square with a triple-size "?" is centred over the mosaic.
            int cx = area.x() + area.width() / 2;
            int cy = area.y() + previewHeight / 2;
            g.m_280509_(cx - 18, cy - 18, cx + 18, cy + 18, 0xCC111111);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(cx, cy - 12, 0);
            g.m_280168_().m_85841_(3, 3, 1);
            g.m_280137_(f_96547_, "?", 0, 0, GOLD);
            g.m_280168_().m_85849_();
        }
        scaledLabel(g, option.name(), area.x(), area.y() + previewHeight + 9,
                INK, area.width(), result ? 2.0F : 1.25F);
        scaledLabel(g, option.index() == 3 ? "Any eligible map" : option.mode(),
                area.x(), area.y() + previewHeight + (result ? 34 : 25),
                GOLD, area.width(), result ? 1.5F : 1.0F);
    }

    /**
     * Shrinks below the preferred scale only when the text would overflow. Example: text 200 wide
     * with 150 available and preferred 2.0 gives 0.75. Math.max(1, …) guards empty text.
     */
    private void scaledLabel(GuiGraphics graphics, String text, int x, int y,
            int color, int available, float preferred) {
        float scale = Math.min(preferred,
                (float) available / Math.max(1, f_96547_.m_92895_(text)));
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        graphics.m_280056_(f_96547_, text, 0, 0, color, true);
        graphics.m_280168_().m_85849_();
    }

    private void preview(GuiGraphics graphics, String name, int x, int y, int w, int h) {
        ResourceLocation texture = MapPreviews.forMap(name);
        // With no texture, a 16-pixel icon is centred, plus a caption when there is room for its
        // width plus 8 and a height of 42. iy centres either the icon alone or the 32-pixel
        // icon-and-caption block.
        if (texture == null) {
            boolean caption = w >= f_96547_.m_92895_("Preview unavailable") + 8
                    && h >= 42;
            int iy = y + (h - (caption ? 32 : 16)) / 2;
            graphics.m_280480_(missingPreviewIcon, x + (w - 16) / 2, iy);
            if (caption)
                label(graphics, "Preview unavailable",
                        x + (w - f_96547_.m_92895_("Preview unavailable")) / 2,
                        iy + 23, INK, w - 8);
            return;
        }
        // The texture is treated as 640×384 and scaled to cover the box, then centred and clipped.
        // Example: 200×100 gives scale 0.3125, a 200×120 image, and a y offset of −10.
        float scale = Math.max(w / 640.0F, h / 384.0F);
        int drawW = (int) Math.ceil(640.0F * scale);
        int drawH = (int) Math.ceil(384.0F * scale);
        graphics.m_280588_(x, y, x + w, y + h);
        graphics.m_280411_(texture, x + (w - drawW) / 2, y + (h - drawH) / 2,
                drawW, drawH, 0.0F, 0.0F, 640, 384, 640, 384);
        graphics.m_280618_();
    }

    private void label(GuiGraphics g, String text, int x, int y, int color, int available) {
        // Text is cut to the available width as measured by the screen font and drawn without a
        // shadow.
        String fitted = TextFit.fit(text, available, f_96547_::m_92895_);
        g.m_280056_(f_96547_, fitted, x, y, color, false);
    }

    private final class Card extends Button {
        private final VoteState.Option option;
        private final boolean test;

        Card(VoteLayout.Rect rect, VoteState.Option option, String round) {
            super(rect.x(), rect.y(), rect.width(), rect.height(),
                    Component.m_237113_(option.name() + " — " + option.mode()),
                    button -> choose(round, option.index()), f_252438_);
            this.option = option;
            // The flag only picks the tooltip wording for the random card.
            this.test = round.contains("_test_");
        }

        /**
         * Returns an empty string when the name, the tally and the mode all fit in the row, so a
         * tooltip appears only for clipped text. The widths mirror those used when the row is
         * drawn: w−34−tally for the name, w−30 for the mode, and the mode line only at height 32
         * or more.
         */
        private String hoverDetail() {
            if (option.index() == 3)
                return test ? "Randomly choose one of the displayed test maps."
                        : "Let the server choose from the eligible map pool.";
            // Reads the live option so tallies are current, falling back to the one captured at
            // build time.
            VoteState.Option current = VoteClient.state().options().stream()
                    .filter(candidate -> candidate.index() == option.index())
                    .findFirst().orElse(option);
            int nameWidth = f_93618_ - 34
                    - f_96547_.m_92895_(String.valueOf(current.votes()));
            int modeWidth = f_93618_ - 30;
            return f_96547_.m_92895_(current.name()) <= nameWidth
                    && f_93619_ >= 32
                    && f_96547_.m_92895_(current.mode()) <= modeWidth
                            ? "" : current.name() + "  -  " + current.mode();
        }

        @Override
        public void m_280139_(GuiGraphics graphics, Font buttonFont, int color) {
            // Only the random card gets a custom face: icon, live count or "Submitting..." while
            // it is pending, text cut to width−44, and a check when it is the selection.
            if (option.index() != 3) {
                super.m_280139_(graphics, buttonFont, color);
                return;
            }
            var state = VoteClient.state();
            int votes = state.options().stream()
                    .filter(candidate -> candidate.index() == 3)
                    .mapToInt(VoteState.Option::votes).findFirst().orElse(0);
            String text = feedback.pending() == 3 ? "Submitting..."
                    : "Random (" + votes + ")";
            graphics.m_280480_(randomIcon, m_252754_() + 4, m_252907_() + 2);
            graphics.m_280056_(buttonFont, buttonFont.m_92834_(text,
                    f_93618_ - 44), m_252754_() + 25, m_252907_() + 6, color, true);
            if (state.selected() == 3) {
                graphics.m_280509_(m_252754_() + f_93618_ - 15,
                        m_252907_() + 5, m_252754_() + f_93618_ - 5,
                        m_252907_() + 15, 0xFF585858);
                StoneStyle.check((left, top, right, bottom, ignoredColor) ->
                        graphics.m_280509_(left, top, right, bottom, 0xFF55FF55),
                        m_252754_() + f_93618_ - 14,
                        m_252907_() + 6);
            }
        }

        @Override
        protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            VoteState state = VoteClient.state();
            // The live option gives fresh names and votes; the captured one is the fallback.
            VoteState.Option current = state.options().stream()
                    .filter(value -> value.index() == option.index())
                    .findFirst().orElse(option);
            boolean chosen = state.selected() == option.index();
            int x = m_252754_(), y = m_252907_(), w = m_5711_(), h = m_93694_();
            // The previewed card is highlighted and switches to dark ink for contrast.
            KitStyle.row(g::m_280509_, x, y, w, h,
                    previewIndex == option.index(), m_198029_(), false);
            int ink = previewIndex == option.index() ? KitStyle.DARK_INK : INK;
            // The random card draws its own icon, count and check in m_280139_.
            if (option.index() == 3) {
                m_280139_(g, f_96547_, ink);
                return;
            }
            if (chosen)
                StoneStyle.check((left, top, right, bottom, ignoredColor) ->
                        g.m_280509_(left, top, right, bottom, 0xFF55FF55),
                        x + w - 15, y + (h - 9) / 2);
            // The message is rewritten every frame with the name, the tally and whether this is
            // the player's vote.
            m_93666_(Component.m_237113_(current.name() + ", "
                    + current.votes() + " votes" + (chosen ? ", your vote" : "")));
            String tally = String.valueOf(current.votes());
            label(g, current.name(), x + 8, y + 6, ink,
                    w - 34 - f_96547_.m_92895_(tally));
            // The tally is right-aligned, 26 pixels from the edge; the name's width above leaves
            // room for it.
            label(g, tally, x + w - 26 - f_96547_.m_92895_(tally),
                    y + 6, ink, f_96547_.m_92895_(tally));
            if (h >= 32)
                label(g, current.mode(), x + 8, y + 20, ink, w - 30);
        }
    }
}
