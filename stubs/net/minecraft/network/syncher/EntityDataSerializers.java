// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.network.syncher;


/** The kinds of synced entity values the mods use. */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<String> STRING = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<org.joml.Vector3fc> VECTOR3 = new EntityDataSerializer<>() {
        @Override public org.joml.Vector3fc copy(org.joml.Vector3fc v) { return new org.joml.Vector3f(v); }
    };

    private EntityDataSerializers() {}
}
