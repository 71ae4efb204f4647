/*
 * Adjusts HumanoidModel.setupAnim for crawling players. A head injection zeroes several rotations
 * every frame, since model parts keep values between calls and the crawl pose would otherwise leak
 * into normal poses. A tail injection then overwrites the limbs for crawling players, choosing a
 * still downed pose when GambitCrawlClientEvents says so, or a crawl whose arm and leg swing
 * follows limb motion.
 */
package com.prilerio.client.mixin;

import com.prilerio.client.crawl.GambitCrawlClientEvents;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(HumanoidModel.class)
public abstract class GambitCrawlHumanoidModelMixin<T extends LivingEntity> {
    @Shadow @Final public ModelPart f_102808_;
    @Shadow @Final public ModelPart f_102810_;
    @Shadow @Final public ModelPart f_102811_;
    @Shadow @Final public ModelPart f_102812_;
    @Shadow @Final public ModelPart f_102813_;
    @Shadow @Final public ModelPart f_102814_;

    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("HEAD"))
    private void gambit$resetPose(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                                  float netHeadYaw, float headPitch, CallbackInfo ci) {
        // Restore upright defaults before Minecraft applies walk and yaw rotations.
        this.f_102810_.f_104204_ = 0.0F;
        this.f_102810_.f_104205_ = 0.0F;
        this.f_102808_.f_104205_ = 0.0F;
        this.f_102813_.f_104204_ = 0.0F;
        this.f_102814_.f_104204_ = 0.0F;
        this.f_102813_.f_104205_ = 0.0F;
        this.f_102814_.f_104205_ = 0.0F;
    }

    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void gambit$settleCrawlPose(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                                        float netHeadYaw, float headPitch, CallbackInfo ci) {
        if (!(entity instanceof Player player)) return;
        // Only the crawl pose (SWIMMING out of water, not riding) is adjusted.
        if (entity.m_6069_() || entity.m_20089_() != Pose.SWIMMING
                || entity.m_20089_() == Pose.FALL_FLYING
                || entity.m_20159_()) return;

        if (GambitCrawlClientEvents.shouldUseDownedPose(player)) {
            this.gambit$settleDownedPose(ageInTicks);
            return;
        }

        // Head yaw is clamped to ±0.75 rad and head pitch to ±0.45 then scaled by 0.35, so pitch
        // adds at most about 0.16 rad to the arms.
        float yaw = Mth.m_14036_(this.f_102808_.f_104204_, -0.75F, 0.75F);
        float pitch = Mth.m_14036_(this.f_102808_.f_104203_, -0.45F, 0.45F) * 0.35F;
        float locomotion = Mth.m_14036_(limbSwingAmount, 0.0F, 1.0F);
        // stroke swings with limbSwing and scales with speed: at full locomotion and limbSwing
        // near 2.24, sin is 1 and stroke is 0.08; standing still it is 0.
        float stroke = Mth.m_14031_(limbSwing * 0.7F) * 0.08F * locomotion;

        // Keep the torso flat.
        this.f_102810_.f_104203_ = 0.0F;

        // crawlArmPitch is treated as degrees; both arms share this base before pitch and stroke
        // are added.
        float forwardPitch = (float) Math.toRadians(GambitCrawlClientEvents.crawlArmPitch());
        this.f_102811_.f_104203_ = forwardPitch + pitch + stroke;
        // The arms take opposite signs of stroke, so one reaches forward while the other pulls
        // back.
        this.f_102812_.f_104203_ = forwardPitch + pitch - stroke;
        boolean leftHanded = player.m_5737_() == HumanoidArm.LEFT;
        // Base yaw per arm is mirrored by handedness (-0.12 and 0.30 right-handed, -0.30 and 0.12
        // left-handed), plus 30% of the clamped head yaw, e.g. 0.225 at a yaw of 0.75.
        this.f_102811_.f_104204_ = (leftHanded ? -0.30F : -0.12F) + yaw * 0.30F;
        this.f_102812_.f_104204_ = (leftHanded ? 0.12F : 0.30F) + yaw * 0.30F;
        this.f_102811_.f_104205_ = 0.0F;
        this.f_102812_.f_104205_ = 0.0F;

        // Legs swing at 40% of stroke, opposite in phase to f_102811_: with stroke 0.08 they sit
        // at 0.088 and 0.152.
        this.f_102813_.f_104203_ = 0.12F - stroke * 0.40F;
        this.f_102814_.f_104203_ = 0.12F + stroke * 0.40F;
        this.f_102813_.f_104204_ = 0.12F;
        this.f_102814_.f_104204_ = -0.12F;
        this.f_102813_.f_104205_ = 0.0F;
        this.f_102814_.f_104205_ = 0.0F;
    }

    private void gambit$settleDownedPose(float ageInTicks) {
        // Nearly still limbs with a slight breathing motion on the body.
        this.f_102808_.f_104203_ = 0.0F;
        this.f_102808_.f_104204_ = 0.0F;
        // Breathing: sin(ageInTicks * 0.12) * 0.012 gives a 0.012 rad sway with a period of about
        // 52 ticks.
        this.f_102810_.f_104203_ = Mth.m_14031_(ageInTicks * 0.12F) * 0.012F;
        this.f_102811_.f_104203_ = -0.18F;
        this.f_102812_.f_104203_ = -0.18F;
        this.f_102811_.f_104204_ = 0.0F;
        this.f_102812_.f_104204_ = 0.0F;
        this.f_102811_.f_104205_ = 0.18F;
        this.f_102812_.f_104205_ = -0.18F;
        this.f_102813_.f_104203_ = 0.06F;
        this.f_102814_.f_104203_ = -0.06F;
        this.f_102813_.f_104204_ = 0.08F;
        this.f_102814_.f_104204_ = -0.08F;
        this.f_102813_.f_104205_ = 0.0F;
        this.f_102814_.f_104205_ = 0.0F;
    }
}
