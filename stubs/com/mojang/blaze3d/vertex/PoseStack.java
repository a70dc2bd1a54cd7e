// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A stack of model transforms. */
public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Pose()); }

    public Pose last() { return stack.peek(); }
    public void pushPose() { Pose p = new Pose(); p.set(last()); stack.push(p); }
    public void popPose() { stack.pop(); }
    public void translate(double x, double y, double z) { last().pose.translate((float) x, (float) y, (float) z); }
    public void translate(float x, float y, float z) { last().pose.translate(x, y, z); }
    public void scale(float x, float y, float z) { last().pose.scale(x, y, z); }
    public void rotate(Quaternionf q) { last().pose.rotate(q); }

    /** One transform on the stack. */
    public static final class Pose {
        final Matrix4f pose = new Matrix4f();

        public Matrix4f pose() { return pose; }
        public void set(Pose other) { pose.set(other.pose); }
    }
}
