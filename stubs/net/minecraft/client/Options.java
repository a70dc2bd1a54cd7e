// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client;

/** The player's settings the mods read. */
public class Options {
    public final KeyMapping keySprint = new KeyMapping("key.sprint", com.mojang.blaze3d.platform.InputConstants.Type.KEYBOARD, 341, new KeyMapping.Category(net.minecraft.resources.Identifier.withDefaultNamespace("movement")));
    public final KeyMapping keyJump = new KeyMapping("key.jump", com.mojang.blaze3d.platform.InputConstants.Type.KEYBOARD, 32, new KeyMapping.Category(net.minecraft.resources.Identifier.withDefaultNamespace("movement")));
    private CameraType camera = CameraType.FIRST_PERSON;

    public CameraType getCameraType() { return camera; }
    public void setCameraType(CameraType c) { camera = c; }

    /** First person, third person behind, or third person in front. */
    public enum CameraType {
        FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT;

        public boolean isMirrored() { return this == THIRD_PERSON_FRONT; }
    }

    public final KeyMapping keyUse = new KeyMapping("key.use", com.mojang.blaze3d.platform.InputConstants.Type.MOUSE, 1, new KeyMapping.Category(net.minecraft.resources.Identifier.withDefaultNamespace("gameplay")));
}
