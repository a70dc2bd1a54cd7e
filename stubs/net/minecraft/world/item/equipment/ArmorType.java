// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.item.equipment;

public enum ArmorType {
    HELMET(11), CHESTPLATE(16), LEGGINGS(15), BOOTS(13), BODY(16);
    private final int unitDurability;
    ArmorType(int unit) { this.unitDurability = unit; }
    public int getDurability(int multiplier) { return unitDurability * multiplier; }
}
