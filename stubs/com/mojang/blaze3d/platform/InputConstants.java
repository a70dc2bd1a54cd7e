// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type { KEYSYM, SCANCODE, MOUSE, KEYBOARD }
}
