/*
 * Rewrites item render inputs so that a stack from the "tacz" namespace whose path contains "gun"
 * is drawn as if held in the right hand when shown in a left-hand display context.
 * fixedDisplayContext swaps the context, and fixedLeftHandFlag clears the left-hand flag. Both use
 * the same isTaczGun and isLeftHand test, so callers get a matching pair. Every other stack or
 * context passes through unchanged.
 */
package com.prilerio.client.compat;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class GambitTaczRenderCompat {
    private GambitTaczRenderCompat() {
    }

    // TACZ guns held in the left hand are rendered with the matching right-hand context.
    public static ItemDisplayContext fixedDisplayContext(ItemStack stack, ItemDisplayContext displayContext) {
        if (!isTaczGun(stack) || !isLeftHand(displayContext)) {
            return displayContext;
        }
        return rightHandContext(displayContext);
    }

    /**
     * Returns false in exactly the cases fixedDisplayContext remaps, so a renderer given both
     * values never pairs a right-hand context with a left-hand flag; otherwise the caller's flag
     * is returned as is.
     */
    public static boolean fixedLeftHandFlag(ItemStack stack, ItemDisplayContext displayContext, boolean leftHand) {
        if (!isTaczGun(stack) || !isLeftHand(displayContext)) {
            return leftHand;
        }
        return false;
    }

    /**
     * A stack qualifies only if m_41619_() is false, the id's m_135827_() equals "tacz" and its
     * m_135815_() contains "gun" anywhere, so a path of "gun" or "xgun" both match.
     */
    private static boolean isTaczGun(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        return "tacz".equals(id.m_135827_()) && id.m_135815_().contains("gun");
    }

    private static boolean isLeftHand(ItemDisplayContext displayContext) {
        return displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || displayContext == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
    }

    /**
     * Only reached for left-hand contexts, so anything other than FIRST_PERSON_LEFT_HAND must be
     * THIRD_PERSON_LEFT_HAND and maps to the third-person right hand.
     */
    private static ItemDisplayContext rightHandContext(ItemDisplayContext displayContext) {
        return displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
    }
}
