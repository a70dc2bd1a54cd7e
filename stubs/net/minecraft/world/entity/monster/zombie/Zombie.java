// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.monster.zombie;

public class Zombie extends net.minecraft.world.entity.monster.Monster {
    public Zombie(net.minecraft.world.entity.EntityType<? extends Zombie> type, net.minecraft.world.level.Level level) { super(type, level); }
}
