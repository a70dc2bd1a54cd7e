/*
 * Shared base for NPC mobs that can crew a ship. Four synched entries carry the texture variant,
 * the ship id, the spot on deck and the facing to clients, and shipSync writes the last three
 * together. Each mob owns a DeckPost and a DeckWalk, which are saved and loaded after the variant.
 * walk.step runs after every aiStep, and its stride can replace the walk animation distance.
 * post.aboard keeps the mob persistent, and a non-negative synced ship id turns off entity
 * pushing.
 */
package com.torrolor.seas.entity;

import com.torrolor.seas.ship.DeckPost;
import com.torrolor.seas.ship.DeckWalk;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.Npc;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

/**
 * Base for seafaring NPCs that can crew a ship; syncs their texture variant and their place aboard to clients.
 */
public abstract class Seafarer extends PathfinderMob implements Crewman, Npc {
   private static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.defineId(Seafarer.class, EntityDataSerializers.INT);
   /** Id of the ship aboard, or {@code -1} when not aboard. */
   private static final EntityDataAccessor<Integer> SHIP = SynchedEntityData.defineId(Seafarer.class, EntityDataSerializers.INT);
   /**
    * Position on the ship as sent to clients by shipSync; defaults to the zero vector.
    */
   private static final EntityDataAccessor<Vector3fc> SPOT = SynchedEntityData.defineId(Seafarer.class, EntityDataSerializers.VECTOR3);
   /**
    * Facing on the ship as sent to clients by shipSync.
    */
   private static final EntityDataAccessor<Float> FACE = SynchedEntityData.defineId(Seafarer.class, EntityDataSerializers.FLOAT);

   /**
    * Owned by each mob and exposed through post(); its aboard flag drives
    * requiresCustomPersistence.
    */
   protected final DeckPost post = new DeckPost();
   protected final DeckWalk walk = new DeckWalk();

   protected Seafarer(EntityType<? extends PathfinderMob> type, Level level) {
      super(type, level);
   }

   /**
    * Common attribute builder for subclasses; follow range 32 and armor 2 are fixed, while health,
    * damage and speed come from the caller.
    */
   public static AttributeSupplier.Builder attributes(double health, double damage, double speed) {
      return PathfinderMob.createMobAttributes().add(Attributes.MAX_HEALTH, health)
            .add(Attributes.MOVEMENT_SPEED, speed).add(Attributes.ATTACK_DAMAGE, damage)
            .add(Attributes.FOLLOW_RANGE, 32.0).add(Attributes.ARMOR, 2.0);
   }

   @Override
   protected void defineSynchedData(SynchedEntityData.Builder entityData) {
      super.defineSynchedData(entityData);
      entityData.define(VARIANT, 0);
      // Defaults to -1, so a fresh mob counts as not aboard in pushEntities.
      entityData.define(SHIP, -1);
      entityData.define(SPOT, new Vector3f());
      entityData.define(FACE, 0.0f);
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
   protected void pushEntities() {
      if (syncedShip() >= 0) // Aboard a ship, no entity pushing.
         return;
      super.pushEntities();
   }

   @Override
   public void aiStep() {
      super.aiStep();
      // DeckWalk is stepped once per aiStep, after the parent's own logic.
      walk.step(this);
   }

   @Override
   protected void updateWalkAnimation(float distance) {
      float s = walk.stride();
      // A negative stride from DeckWalk falls back to the real distance moved.
      super.updateWalkAnimation(s >= 0 ? s : distance);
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

   @Override
   public void shipSync(int ship, Vector3fc spot, float face) {
      // Ship id, spot and facing are always written together; a ship of -1 marks the mob as not
      // aboard.
      entityData.set(SHIP, ship);
      entityData.set(SPOT, spot);
      entityData.set(FACE, face);
   }

   @Override
   public boolean requiresCustomPersistence() {
      // Being aboard keeps the mob persistent even when the parent would not.
      return super.requiresCustomPersistence() || post.aboard;
   }

   @Override
   protected @Nullable SoundEvent getAmbientSound() {
      return null;
   }

   @Override
   protected SoundEvent getHurtSound(DamageSource source) {
      return SoundEvents.VINDICATOR_HURT;
   }

   @Override
   protected SoundEvent getDeathSound() {
      return SoundEvents.VINDICATOR_DEATH;
   }

   @Override
   public float getVoicePitch() {
      // Gives a pitch between 1.05 and 1.15.
      return 1.05f + random.nextFloat() * 0.1f;
   }

   @Override
   protected void addAdditionalSaveData(ValueOutput out) {
      super.addAdditionalSaveData(out);
      // The variant is the only synched value stored here; post and walk write their own state.
      out.putInt("Variant", variant());
      post.save(out);
      walk.save(out);
   }

   @Override
   protected void readAdditionalSaveData(ValueInput in) {
      super.readAdditionalSaveData(in);
      // A missing Variant falls back to 0, the same as the synched default.
      setVariant(in.getIntOr("Variant", 0));
      post.load(in);
      walk.load(in);
   }

   @Override
   public boolean canBeLeashed() {
      return false;
   }
}
