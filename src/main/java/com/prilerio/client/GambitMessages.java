/*
 * Builds chat components that start with a bracketed scope label, such as "[Arena] ", in gold
 * bold, followed by the message in the caller's color; each public method only fixes the label and
 * delegates to scoped.
 */
package com.prilerio.client;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class GambitMessages {
    private GambitMessages() {}

    public static Component gambit(ChatFormatting color, String message) {
        return scoped("Gambit", color, message);
    }

    public static Component arena(ChatFormatting color, String message) {
        return scoped("Arena", color, message);
    }

    public static Component arenaParty(ChatFormatting color, String message) {
        return scoped("Arena Party", color, message);
    }

    public static Component stats(ChatFormatting color, String message) {
        return scoped("Gambit Stats", color, message);
    }

    public static Component staff(ChatFormatting color, String message) {
        return scoped("Staff", color, message);
    }

    private static Component scoped(String scope, ChatFormatting color, String message) {
        // The trailing space inside the prefix separates label and text, so callers pass the bare
        // message; for example arena(RED, "Full") gives "[Arena] Full".
        MutableComponent prefix = Component.m_237113_("[" + scope + "] ")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
        // Color is applied to the message part alone, so the prefix keeps its gold bold styling.
        return prefix.m_7220_(Component.m_237113_(message).m_130940_(color));
    }
}
