// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.vehicle.boat;

public abstract class AbstractBoat extends net.minecraft.world.entity.Entity {
    protected AbstractBoat(net.minecraft.world.entity.EntityType<? extends AbstractBoat> type, net.minecraft.world.level.Level level) { super(type, level); }
}
