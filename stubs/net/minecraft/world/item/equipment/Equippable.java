// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.item.equipment;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;

/** Where an item is worn and which equipment asset draws it. */
public record Equippable(EquipmentSlot slot, Optional<ResourceKey<EquipmentAsset>> assetId) {}
