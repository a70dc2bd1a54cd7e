// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis that turns degrees into a quaternion. */
public interface Axis {
    Axis XP = a -> new Quaternionf().rotationX(a);
    Axis YP = a -> new Quaternionf().rotationY(a);
    Axis ZP = a -> new Quaternionf().rotationZ(a);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) { return rotation((float) Math.toRadians(degrees)); }
}
