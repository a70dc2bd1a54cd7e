/*
 * Refines Pirate for the captain: a larger experience reward, and after the Pirate spawn setup it
 * redraws the variant from the captain's own count, replaces the weapon with a sword that drops
 * more often, and names the captain from a fixed list.
 */
package com.torrolor.seas.entity;

import com.torrolor.seas.AosoSeas;

import net.minecraft.network.chat.Component;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jspecify.annotations.Nullable;

/**
 * Pirate captain — named, better armed and worth more experience than a
 * plain {@link Pirate}.
 */
public class PirateCaptain extends Pirate {

    private static final String[] NAMES = {"Morrak", "Saldane", "Ivo the Black", "Grell", "Tamsin Rook", "Old Vashko",
            "Red Ennis", "Corvane", "Dagra", "the Widow Hale", "Brask", "Quill"};

    public PirateCaptain(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // Overwrites the reward of 8 set by the Pirate constructor.
        xpReward = 30;
    }

    @Override
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, @Nullable SpawnGroupData spawnGroupData) {
        // The Pirate spawn runs first and already sets a variant and a weapon; both are
        // overwritten below, so these values win.
        SpawnGroupData data = super.finalizeSpawn(level, difficulty, reason, spawnGroupData);
        var r = level.getRandom();
        // Uses the "pirate_captain" count, which must be positive.
        setVariant(r.nextInt(AosoSeas.VARIANTS.get("pirate_captain")));
        // Stronger gear: a sword, swapped up now and then.
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(r.nextInt(3) == 0 ? Items.DIAMOND_SWORD : Items.IRON_SWORD));
        // 25% drop chance, against 5% for a plain pirate.
        setDropChance(EquipmentSlot.MAINHAND, 0.25f);
        // The drawn name fills the translation's argument, and every index from 0 to
        // NAMES.length-1 is valid.
        setCustomName(Component.translatable("entity.aoso_seas.pirate_captain.named",
                NAMES[r.nextInt(NAMES.length)]));
        return data;
    }
}
