// Stand-in for Minecraft 1.20.1: a model part's rotation in radians; plain state.
package net.minecraft.client.model.geom;

public class ModelPart {
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
}
