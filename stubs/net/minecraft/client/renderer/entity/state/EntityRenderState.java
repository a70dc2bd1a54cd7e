// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.renderer.entity.state;

/** What a renderer needs of an entity for one frame. */
public class EntityRenderState {
    public double x, y, z;
    public float ageInTicks;
    public int lightCoords = 0xF000F0;
    public int outlineColor;
    public boolean isInvisible;
}
