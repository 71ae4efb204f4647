// Stand-in for Forge 47: the vanilla HUD overlays the mod tests against.
package net.minecraftforge.client.gui.overlay;

import java.util.Locale;
import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    BOSS_EVENT_PROGRESS,
    EXPERIENCE_BAR,
    TITLE_TEXT,
    SCOREBOARD,
    PLAYER_LIST;

    public ResourceLocation id() {
        return new ResourceLocation("minecraft", name().toLowerCase(Locale.ROOT));
    }

    public NamedGuiOverlay type() {
        return new NamedGuiOverlay(id());
    }
}
