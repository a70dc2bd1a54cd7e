// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import net.minecraft.client.model.geom.builders.CubeListBuilder;

/** A baked model part: boxes, a pose that animation may change, and named children. */
public final class ModelPart {
    private final List<CubeListBuilder.Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initial = PartPose.ZERO;
    public float x, y, z, xRot, yRot, zRot, xScale = 1, yScale = 1, zScale = 1;
    public boolean visible = true;

    public ModelPart(List<CubeListBuilder.Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart p = children.get(name);
        if (p == null) throw new NoSuchElementException("Can't find part " + name);
        return p;
    }

    public boolean hasChild(String name) { return children.containsKey(name); }
    public Map<String, ModelPart> children() { return children; }
    public List<CubeListBuilder.Cube> cubes() { return cubes; }

    public void setInitialPose(PartPose p) { initial = p; resetPose(); }

    public void resetPose() {
        x = initial.x(); y = initial.y(); z = initial.z();
        xRot = initial.xRot(); yRot = initial.yRot(); zRot = initial.zRot();
        xScale = yScale = zScale = 1;
    }

    /** Moves the stack into this part's space: offset in sixteenths, then z, y, x turns, then scale. */
    public void translateAndRotate(PoseStack ps) {
        ps.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0 || yRot != 0 || zRot != 0) ps.rotate(new org.joml.Quaternionf().rotationZYX(zRot, yRot, xRot));
        if (xScale != 1 || yScale != 1 || zScale != 1) ps.scale(xScale, yScale, zScale);
    }

    public void render(PoseStack ps, VertexConsumer vc, int light, int overlay) { render(ps, vc, light, overlay, -1); }

    /**
     * Recurses into children but emits no vertices for its own cubes, unlike Minecraft, which
     * draws each cube's faces to the vertex consumer with the given light, overlay and colour.
     */
    public void render(PoseStack ps, VertexConsumer vc, int light, int overlay, int color) {
        if (!visible) return;
        ps.pushPose();
        translateAndRotate(ps);
        for (ModelPart c : children.values()) c.render(ps, vc, light, overlay, color);
        ps.popPose();
    }
}
