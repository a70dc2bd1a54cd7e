/*
 * Defines a melee deckhand that hunts pirates and rallies other sailors and merchant captains when
 * struck. Its chasing and strolling goals stop while its deck walk reports it on deck. Spawn setup
 * picks a variant and a sword that never drops, then hands off to the parent class. Far-away
 * despawning is allowed only when the post says it is not aboard.
 */
package com.torrolor.seas.entity;

import com.torrolor.seas.AosoSeas;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jspecify.annotations.Nullable;

/**
 * Deckhand. Fights pirates in melee and calls its crew and captain when hurt.
 */
public class Sailor extends Seafarer {

    public Sailor(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        // Speed 1.15, and chasing continues when the target is out of sight. It is refused, or
        // dropped mid-chase, on deck, which keeps the sailor at its post.
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.15, true) {
            @Override
            public boolean canUse() {
                return !walk.onDeck() && super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                return !walk.onDeck() && super.canContinueToUse();
            }
        });
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.7) {
            @Override
            public boolean canUse() {
                return !walk.onDeck() && super.canUse();
            }
        });
        goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 8));
        goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        // The attacker becomes the target of nearby sailors and merchant captains too.
        targetSelector.addGoal(1, new HurtByTargetGoal(this) {
            @Override
            protected void alertOthers() {
                super.alertOthers();
                // Kin are sailors only, so merchant captains are called here.
                double r = getAttributeValue(Attributes.FOLLOW_RANGE);
                for (MerchantCaptain c : level().getEntitiesOfClass(MerchantCaptain.class, getBoundingBox().inflate(r, 10, r)))
                    if (c.getTarget() == null) alertOther(c, getLastHurtByMob());
            }
        }.setAlertOthers());
        // Pirates are targeted even when not in line of sight.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Pirate.class, false));
    }

    @Override
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, @Nullable SpawnGroupData spawnGroupData) {
        // Variant and weapon are set before the parent's finalizeSpawn runs, and its result is
        // returned unchanged.
        var r = level.getRandom();
        // The count for "sailor" must be present and positive.
        setVariant(r.nextInt(AosoSeas.VARIANTS.get("sailor")));
        // The coin flip gives an even split between iron and wooden swords.
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(r.nextBoolean() ? Items.IRON_SWORD : Items.WOODEN_SWORD));
        // The sword never drops.
        setDropChance(EquipmentSlot.MAINHAND, 0f);
        return super.finalizeSpawn(level, difficulty, reason, spawnGroupData);
    }

    /** Despawns only when not aboard a ship. */
    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return !post.aboard;
    }
}
