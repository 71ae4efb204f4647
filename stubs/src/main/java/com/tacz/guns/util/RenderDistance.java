// Stand-in for TaCZ: the high-poly distance check; the host draws no world, so no model is near the camera.
package com.tacz.guns.util;

import com.mojang.blaze3d.vertex.PoseStack;

public class RenderDistance {
    public static boolean inRenderHighPolyModelDistance(PoseStack poseStack) {
        return false;
    }
}
