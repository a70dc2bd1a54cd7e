// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean flying, instabuild, mayfly, invulnerable;
}
