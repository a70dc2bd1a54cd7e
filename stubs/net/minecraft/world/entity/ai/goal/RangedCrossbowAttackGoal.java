// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.ai.goal;

public class RangedCrossbowAttackGoal<T extends net.minecraft.world.entity.monster.Monster & net.minecraft.world.entity.monster.RangedAttackMob & net.minecraft.world.entity.monster.CrossbowAttackMob> extends Goal {
}
