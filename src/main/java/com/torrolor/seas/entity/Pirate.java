/*
 * Defines a hostile boarder mob that fights players, villagers and sailors with either a crossbow
 * or a melee weapon. A DeckPost and a DeckWalk are held per pirate: the walk is stepped every AI
 * tick, supplies the walk-animation stride, and switches off melee chasing and strolling while
 * onDeck() is true. Ship id, deck spot and facing are kept in synced entity data and written only
 * through shipSync. The post's aboard flag keeps the pirate persistent and stops far-away
 * despawning, and both helpers are saved and loaded along with the variant.
 */
package com.torrolor.seas.entity;

import com.torrolor.seas.AosoSeas;
import com.torrolor.seas.ship.DeckPost;
import com.torrolor.seas.ship.DeckWalk;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedCrossbowAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.CrossbowAttackMob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

/**
 * Hostile boarder. Keeps to its ship's deck while aboard and fights players,
 * villagers and sailors with a crossbow or a melee weapon.
 */
public class Pirate extends Monster implements CrossbowAttackMob, Crewman {

    /**
     * Synced entity data, so these values reach clients: look variant, ship id, deck spot, facing,
     * and whether a crossbow is being charged.
     */
    private static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.defineId(Pirate.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> SHIP = SynchedEntityData.defineId(Pirate.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Vector3fc> SPOT = SynchedEntityData.defineId(Pirate.class, EntityDataSerializers.VECTOR3);
    private static final EntityDataAccessor<Float> FACE = SynchedEntityData.defineId(Pirate.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> CHARGING = SynchedEntityData.defineId(Pirate.class, EntityDataSerializers.BOOLEAN);

    /**
     * The aboard flag read by the persistence and despawn checks below.
     */
    private final DeckPost post = new DeckPost();
    /**
     * Protected so the anonymous goal classes in registerGoals, and subclasses, can ask whether
     * the pirate is on deck.
     */
    protected final DeckWalk walk = new DeckWalk();
    /** Whether this pirate was armed with a crossbow. */
    private boolean marksman;

    public Pirate(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // A PirateCaptain raises this to 30 in its own constructor.
        xpReward = 8;
    }

    /**
     * Health and damage come from the caller so each pirate type can register its own values;
     * speed 0.3, follow range 40 and armor 2 are shared by all of them.
     */
    public static AttributeSupplier.Builder attributes(double health, double damage) {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, health)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.ATTACK_DAMAGE, damage)
                .add(Attributes.FOLLOW_RANGE, 40.0)
                .add(Attributes.ARMOR, 2.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder data) {
        super.defineSynchedData(data);
        data.define(VARIANT, 0);
        // -1 is the "no ship" value; pushEntities treats only ids of 0 or more as synced to a
        // ship.
        data.define(SHIP, -1);
        data.define(SPOT, new Vector3f());
        data.define(FACE, 0f);
        data.define(CHARGING, false);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        // Speed modifier 1 and 14-block attack range. This goal has no deck check, so a
        // crossbowman can still shoot while on deck.
        goalSelector.addGoal(2, new RangedCrossbowAttackGoal<>(this, 1, 14) {
            @Override
            public boolean canUse() {
                return isHoldingCrossbow() && super.canUse();
            }
        });
        // Same priority as the crossbow goal, but the held-crossbow test makes exactly one of the
        // two usable. Melee chasing is refused, and also dropped mid-chase, once the pirate is on
        // deck.
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2, true) {
            @Override
            public boolean canUse() {
                return !isHoldingCrossbow() && !walk.onDeck() && super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                return !walk.onDeck() && super.canContinueToUse();
            }
        });
        // Random strolling is also blocked on deck, so it cannot pull the pirate off its spot.
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.8) {
            @Override
            public boolean canUse() {
                return !walk.onDeck() && super.canUse();
            }
        });
        goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 12));
        goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        // Damage from other pirates does not provoke retaliation, and setAlertOthers rallies
        // nearby pirates against whoever struck.
        targetSelector.addGoal(1, new HurtByTargetGoal(this, Pirate.class).setAlertOthers());
        // Players must be visible to be picked as targets; villagers and sailors, below, do not
        // need to be.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, AbstractVillager.class, false));
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Sailor.class, false));
    }

    public boolean isHoldingCrossbow() {
        return getMainHandItem().is(Items.CROSSBOW);
    }

    @Override
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, @Nullable SpawnGroupData spawnGroupData) {
        SpawnGroupData data = super.finalizeSpawn(level, difficulty, reason, spawnGroupData);
        var r = level.getRandom();
        // The variant count for "pirate" must be present and positive, or nextInt cannot be called
        // with it.
        setVariant(r.nextInt(AosoSeas.VARIANTS.get("pirate")));
        // One spawn in three gets a crossbow.
        arm(r.nextInt(3) == 0);
        return data;
    }

    /** Gives a crossbow, or else an iron axe or sword. */
    public void arm(boolean crossbow) {
        marksman = crossbow;
        // For melee, the entity's own random gives an iron axe one time in four and an iron sword
        // otherwise.
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(crossbow ? Items.CROSSBOW
                : random.nextInt(4) == 0 ? Items.IRON_AXE : Items.IRON_SWORD));
        // Whatever weapon is held has a 5% chance to drop.
        setDropChance(EquipmentSlot.MAINHAND, 0.05f);
    }

    public void setVariant(int variant) {
        entityData.set(VARIANT, variant);
    }

    @Override
    public int variant() {
        return entityData.get(VARIANT);
    }

    @Override
    public DeckPost post() {
        return post;
    }

    @Override
    public DeckWalk walk() {
        return walk;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Runs every tick, after the base AI and movement step.
        walk.step(this);
    }

    /** Pirates synced to a ship don't push other entities. */
    @Override
    protected void pushEntities() {
        // Any non-negative ship id means the pirate is synced to a ship and pushes nothing.
        if (syncedShip() >= 0) return;
        super.pushEntities();
    }

    /** Uses the deck walk's stride when it has one. */
    @Override
    protected void updateWalkAnimation(float movement) {
        // A negative stride means the walk has no override, so the vanilla movement amount is used
        // instead.
        float stride = walk.stride();
        super.updateWalkAnimation(stride >= 0 ? stride : movement);
    }

    @Override
    public int syncedShip() {
        return entityData.get(SHIP);
    }

    @Override
    public Vector3fc syncedSpot() {
        return entityData.get(SPOT);
    }

    @Override
    public float syncedFace() {
        return entityData.get(FACE);
    }

    /**
     * The only writer of the three ship fields, so setting them here is what updates clients.
     */
    @Override
    public void shipSync(int ship, Vector3fc spot, float face) {
        entityData.set(SHIP, ship);
        entityData.set(SPOT, spot);
        entityData.set(FACE, face);
    }

    @Override
    public boolean requiresCustomPersistence() {
        // A pirate that is aboard is kept even if the base class would let it go.
        return super.requiresCustomPersistence() || post.aboard;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // Ignores distance entirely: any pirate that is not aboard may be removed when far from
        // players.
        return !post.aboard;
    }

    public boolean isChargingCrossbow() {
        return entityData.get(CHARGING);
    }

    @Override
    public void setChargingCrossbow(boolean isCharging) {
        entityData.set(CHARGING, isCharging);
    }

    @Override
    public void onCrossbowAttackPerformed() {
        // Resets the idle counter after each shot.
        noActionTime = 0;
    }

    @Override
    public void performRangedAttack(LivingEntity target, float velocity) {
        // The velocity passed in is ignored; every bolt is fired at 1.6.
        performCrossbowAttack(this, 1.6f);
    }

    @Override
    public boolean canUseNonMeleeWeapon(ItemStack item) {
        return item.is(Items.CROSSBOW);
    }

    /** Whether the mob is a pirate. */
    public static boolean isEnemy(Mob m) {
        // Also true for PirateCaptain and any other subclass.
        return m instanceof Pirate;
    }

    @Override
    protected @Nullable SoundEvent getAmbientSound() {
        return SoundEvents.PILLAGER_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.PILLAGER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.PILLAGER_DEATH;
    }

    @Override
    public float getVoicePitch() {
        // Pitch falls between 0.85 and 1.0, lower than the usual range.
        return 0.85f + random.nextFloat() * 0.15f;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        // Post and walk are written into the same output as the variant; readAdditionalSaveData
        // reads them back in the same order.
        out.putInt("Variant", variant());
        post.save(out);
        walk.save(out);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        // Old saves with no "Variant" key fall back to variant 0.
        setVariant(in.getIntOr("Variant", 0));
        post.load(in);
        walk.load(in);
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        if (recentlyHit) {
            // Doubloons drop only when the death followed a recent hit. The count is 1 to 3 for a
            // plain pirate and 1 to 6 for a captain, since nextInt(6) gives 0 to 5.
            spawnAtLocation(level, new ItemStack(AosoSeas.DOUBLOON.get(),
                    1 + random.nextInt(this instanceof PirateCaptain ? 6 : 3)));
        }
    }

    @Override
    public boolean canBeLeashed() {
        return false;
    }
}
