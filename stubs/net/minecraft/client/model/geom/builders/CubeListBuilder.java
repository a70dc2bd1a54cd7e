// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

/** The boxes of one model part, each with its texture corner. */
public class CubeListBuilder {
    /** One box: texture corner, origin, size and growth. */
    public record Cube(int u, int v, float x, float y, float z, float w, float h, float d, float grow) {}

    private final List<Cube> cubes = new ArrayList<>();
    private int u, v;

    public static CubeListBuilder create() { return new CubeListBuilder(); }

    public CubeListBuilder texOffs(int u, int v) { this.u = u; this.v = v; return this; }
    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d) { return addBox(x, y, z, w, h, d, CubeDeformation.NONE); }
    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d, CubeDeformation grow) {
        cubes.add(new Cube(u, v, x, y, z, w, h, d, grow.grow()));
        return this;
    }

    public List<Cube> cubes() { return cubes; }
}
