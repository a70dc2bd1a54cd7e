// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.model.geom;

/** Where a part sits and how it is turned, in model units and radians. */
public record PartPose(float x, float y, float z, float xRot, float yRot, float zRot) {
    public static final PartPose ZERO = new PartPose(0, 0, 0, 0, 0, 0);

    public static PartPose offset(float x, float y, float z) { return new PartPose(x, y, z, 0, 0, 0); }
    public static PartPose offsetAndRotation(float x, float y, float z, float xr, float yr, float zr) { return new PartPose(x, y, z, xr, yr, zr); }
    public static PartPose rotation(float xr, float yr, float zr) { return new PartPose(0, 0, 0, xr, yr, zr); }
}
