/*
 * Defines a scout that hunts nearby hostile mobs with a bow or a melee weapon, either alone or in
 * a band. A band is tied together only by each scout's stored leader UUID. FollowLeaderGoal
 * resolves that UUID to a living ScoutCaptain and walks or teleports toward it whenever the scout
 * has no target, and partyOf finds the band again by matching the same UUID. The leader is saved
 * as a string and read back leniently, and scouts can always despawn when far away.
 */
package com.torrolor.seas.entity;

import com.torrolor.seas.AosoSeas;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * Scout — hunts nearby hostile mobs, alone or in a band following a
 * {@link ScoutCaptain}.
 */
public class Scout extends Seafarer implements RangedAttackMob {

    /**
     * Null means solo; the UUID is resolved through the server level, so a captain that is
     * unloaded or dead counts as absent.
     */
    protected @Nullable UUID leader;
    private boolean archer;

    public Scout(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        // Speed 1, 25 ticks between shots, 16-block range. The bow test, and its negation in the
        // melee goal, make only one attack goal usable at a time.
        goalSelector.addGoal(2, new RangedBowAttackGoal<>(this, 1, 25, 16) {
            @Override
            public boolean canUse() {
                return getMainHandItem().getItem() instanceof BowItem && super.canUse();
            }
        });
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2, true) {
            @Override
            public boolean canUse() {
                return !(getMainHandItem().getItem() instanceof BowItem) && super.canUse();
            }
        });
        // Overridable hook, so a subclass can replace the follow goal with its own movement.
        moveGoals();
        goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 10));
        goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        targetSelector.addGoal(1, new HurtByTargetGoal(this).setAlertOthers());
        // Checked every 5 ticks; the mob must be seen but need not be reachable. Only Enemy mobs
        // count, creepers are left alone, and they must be within 20 blocks, since 400 is 20
        // squared.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Mob.class, 5, true, false,
                (target, level) -> target instanceof Enemy && !(target instanceof Creeper) && target.distanceToSqr(this) < 400));
    }

    protected void moveGoals() {
        goalSelector.addGoal(4, new FollowLeaderGoal(this));
    }

    @Override
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, @Nullable SpawnGroupData spawnGroupData) {
        var r = level.getRandom();
        setVariant(r.nextInt(AosoSeas.VARIANTS.get("scout")));
        // Values 0 and 1 out of 0 to 4, so a two-in-five chance of an archer.
        archer = r.nextInt(5) < 2;
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(archer ? Items.BOW
                : r.nextBoolean() ? Items.IRON_SWORD : Items.IRON_SPEAR));
        setDropChance(EquipmentSlot.MAINHAND, 0f);
        // Half of scouts get a leather chestplate; neither it nor the weapon ever drops.
        if (r.nextBoolean()) {
            setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.LEATHER_CHESTPLATE));
        }
        setDropChance(EquipmentSlot.CHEST, 0f);
        return super.finalizeSpawn(level, difficulty, reason, spawnGroupData);
    }

    /** Join a {@link ScoutCaptain}'s band, or go solo with {@code null}. */
    public void follow(@Nullable UUID leader) {
        this.leader = leader;
    }

    /** The band's living captain, if any and loaded. */
    public @Nullable ScoutCaptain leaderEntity() {
        // Always null on the client.
        if (leader != null && level() instanceof ServerLevel sl) {
            return sl.getEntity(leader) instanceof ScoutCaptain c && c.isAlive() ? c : null;
        }
        return null;
    }

    @Override
    public void performRangedAttack(LivingEntity target, float velocity) {
        // The bow comes from whichever hand holds a BowItem and is passed on so the arrow can be
        // made from it.
        var bow = getItemInHand(ProjectileUtil.getWeaponHoldingHand(this, item -> item instanceof BowItem));
        var arrowStack = new ItemStack(Items.ARROW);
        var arrow = ProjectileUtil.getMobArrow(this, arrowStack, velocity, bow);
        double dx = target.getX() - getX();
        // Aims at one third of the target's height, measured from the arrow's own starting height.
        double dy = target.getY(1 / 3d) - arrow.getY();
        double dz = target.getZ() - getZ();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (level() instanceof ServerLevel sl) {
            // Adds 0.2 of the horizontal distance to the vertical aim to arc the shot: a target 10
            // blocks away with dy 0 is aimed 2 blocks high. The arrow flies at speed 1.6 with
            // inaccuracy 6.
            Projectile.spawnProjectileUsingShoot(arrow, sl, arrowStack, dx, dy + horizontal * 0.2f, dz, 1.6f, 6);
        }
        // Pitch is 1 divided by a value from 0.8 to 1.2, so roughly 0.83 to 1.25.
        playSound(SoundEvents.SKELETON_SHOOT, 1, 1 / (getRandom().nextFloat() * 0.4f + 0.8f));
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // Unlike sailors and pirates, a scout may despawn whenever far away, band or not.
        return true;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        // Nothing is written for a solo scout, and loading treats the missing key as solo.
        if (leader != null) out.putString("Leader", leader.toString());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        // Missing, empty or malformed values all end up as null rather than throwing.
        var s = in.getStringOr("Leader", "");
        try {
            leader = s.isEmpty() ? null : UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            leader = null;
        }
    }

    /** Keeps a band together — but never while blood is up. */
    static class FollowLeaderGoal extends Goal {

        private final Scout scout;
        private @Nullable ScoutCaptain cap;
        private int repath;

        FollowLeaderGoal(Scout scout) {
            this.scout = scout;
            // Claims only movement, so looking and attacking goals can run alongside it.
            setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Following waits while the scout has a target. It starts only beyond 4 blocks (16
            // squared) and caches the captain for tick.
            if (scout.getTarget() != null) return false;
            cap = scout.leaderEntity();
            return cap != null && scout.distanceToSqr(cap) > 4 * 4;
        }

        @Override
        public boolean canContinueToUse() {
            // Stops once within about 2.45 blocks (6 squared), closer than the 4-block start
            // distance, so the goal does not flicker on and off at one range.
            return cap != null && cap.isAlive() && scout.getTarget() == null
                    && scout.distanceToSqr(cap) > 6;
        }

        @Override
        public void tick() {
            // repath starts at 0, so the first tick repaths at once; after that, navigation is
            // refreshed every 10 ticks as adjusted by the selector.
            if (--repath > 0 || cap == null) return;
            repath = adjustedTickDelay(10);
            var c = cap;
            double far = scout.distanceToSqr(c);
            // Beyond 48 blocks the scout teleports onto the captain. Beyond 12 blocks it moves at
            // 1.25, otherwise at normal speed.
            if (far > 48 * 48) {
                scout.teleportTo(c.getX(), c.getY(), c.getZ());
            } else {
                scout.getNavigation().moveTo(c, far > 12 * 12 ? 1.25 : 1);
            }
        }
    }

    /** Scouts following the captain within 48 blocks of it. */
    static List<Scout> partyOf(ScoutCaptain cap) {
        // The search box is the captain's box grown 48 blocks on every side, a cube rather than a
        // sphere. Solo scouts have a null leader and never match.
        return cap.level().getEntitiesOfClass(Scout.class, cap.getBoundingBox().inflate(48),
                s -> cap.getUUID().equals(s.leader));
    }
}
