// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.npc.villager;

public abstract class AbstractVillager extends net.minecraft.world.entity.AgeableMob implements net.minecraft.world.entity.npc.Npc {
    protected AbstractVillager(net.minecraft.world.entity.EntityType<? extends AbstractVillager> type, net.minecraft.world.level.Level level) { super(type, level); }
}
