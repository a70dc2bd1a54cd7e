// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.resources.model;

public class EquipmentClientInfo {
    public enum LayerType { HUMANOID, HUMANOID_LEGGINGS, HORSE_BODY, HORSE_SADDLE }
}
