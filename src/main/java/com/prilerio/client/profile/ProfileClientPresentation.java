/*
 * Client tooltip listener that, in container screens titled "Play Gambit" or "<name> - Profile",
 * rebuilds each tooltip line of slots in the chest's own container. upright splits a component
 * into styled text pieces and re-adds each with m_131155_(false) applied to its style.
 */
package com.prilerio.client.profile;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.inventory.Slot;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gambitclient", value = Dist.CLIENT)
public final class ProfileClientPresentation {

    private ProfileClientPresentation() {
    }

    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent event) {
        if (!(Minecraft.m_91087_().f_91080_ instanceof ContainerScreen screen)) {
            return;
        }
        String title = screen.m_96636_().getString();
        // The name part allows 1 to 16 letters, digits or underscores, e.g. "Steve_01 - Profile"
        // matches while "Play Gambit Arena" does not.
        if (!title.equals("Play Gambit") && !title.matches("[A-Za-z0-9_]{1,16} - Profile")) {
            return;
        }
        Slot slot = screen.getSlotUnderMouse();
        // Only slots belonging to the menu's m_39261_ container are rewritten; slots from other
        // containers keep their tooltips.
        if (slot == null || slot.f_40218_ != screen.m_6262_().m_39261_()) {
            return;
        }
        event.getToolTip().replaceAll(ProfileClientPresentation::upright);
    }

    public static Component upright(Component source) {
        MutableComponent output = Component.m_237119_();
        // Returning Optional.empty keeps the visit going through every piece; starting from the
        // empty style means each piece's own style is used as is.
        source.m_7451_((style, text) -> {
            output.m_7220_(Component.m_237113_(text).m_130948_(style.m_131155_(false)));
            return Optional.empty();
        }, Style.f_131099_);
        return output;
    }
}
