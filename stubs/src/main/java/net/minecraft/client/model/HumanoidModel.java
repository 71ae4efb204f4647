// Stand-in for Minecraft 1.20.1: the humanoid model's parts and pose setup (a mixin target); plain state.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> {
    public final ModelPart f_102808_ = new ModelPart();
    public final ModelPart f_102810_ = new ModelPart();
    public final ModelPart f_102811_ = new ModelPart();
    public final ModelPart f_102812_ = new ModelPart();
    public final ModelPart f_102813_ = new ModelPart();
    public final ModelPart f_102814_ = new ModelPart();

    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        // The head follows the view (angles arrive in degrees); the body stands upright; arms and
        // legs swing against each other with the walk. Other angles are left as they were.
        f_102808_.f_104204_ = (float) Math.toRadians(netHeadYaw);
        f_102808_.f_104203_ = (float) Math.toRadians(headPitch);
        f_102810_.f_104203_ = 0.0F;
        float swing = (float) Math.cos(limbSwing * 0.6F) * limbSwingAmount;
        f_102811_.f_104203_ = swing;
        f_102812_.f_104203_ = -swing;
        f_102811_.f_104204_ = f_102812_.f_104204_ = f_102811_.f_104205_ = f_102812_.f_104205_ = 0.0F;
        f_102813_.f_104203_ = -swing;
        f_102814_.f_104203_ = swing;
    }
}
