/*
 * Runs a squad soldier mob: one soldier marches on a wandering heading while the rest of his squad
 * each hold a fixed place in a column behind him, and all turn on anyone who strikes one of them.
 * Squad membership, leadership and column rank are plain fields set through join(); followers find
 * their leader by scanning nearby same-squad soldiers and, if none turns up for long enough,
 * promote one of themselves. Order and skin are synched entity data, and arm() derives armour,
 * weapon, shield and health from the order and the leader flag. arm() runs from finalizeSpawn()
 * or, failing that, on the first server tick, so order and leadership must be set before then for
 * the kit to match. Order, skin, squad, leadership, rank and the armed flag are written to and
 * read back from save data.
 */
package com.torrolor.vessels.army;

import com.torrolor.vessels.arms.Arms;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatternLayers;
import net.minecraft.world.level.block.entity.BannerPatterns;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.registries.DeferredItem;

import org.jspecify.annotations.Nullable;

/**
 * A foot-soldier that marches in a squad behind its leader, kitted out according
 * to its order.
 */
public class Soldier extends PathfinderMob {

    /** The four orders of soldier, each with its harness and base health. */
    public enum Order {
        /**
         * The number is the base maximum health arm() gives this order; a leader gets 6 more, so a
         * knight leader has 34.
         */
        KNIGHT(Arms.Harness.KNIGHT, 28),
        CRUSADER(Arms.Harness.CRUSADER, 26),
        NORMAN(Arms.Harness.NORMAN, 24),
        LEVY(Arms.Harness.GAMBESON, 20);

        public final Arms.Harness harness;
        public final double health;

        Order(Arms.Harness harness, double health) {
            this.harness = harness;
            this.health = health;
        }

        /**
         * Used in the translation key, so KNIGHT gives "knight".
         */
        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }

        /**
         * floorMod wraps any int into range, so a stored -1 maps to LEVY and 5 maps to CRUSADER
         * instead of throwing.
         */
        public static Order of(int ordinal) {
            var all = values();
            return all[Math.floorMod(ordinal, all.length)];
        }
    }

    /**
     * Holds the order's ordinal for clients; its default of 3 is LEVY.
     */
    private static final EntityDataAccessor<Integer> ORDER =
            SynchedEntityData.defineId(Soldier.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> SKIN =
            SynchedEntityData.defineId(Soldier.class, EntityDataSerializers.INT);

    /** Number of skin variants. */
    public static final int SKINS = 8;

    /** The squad this soldier marches with, and his place in its column. */
    private @Nullable UUID squad;
    private boolean leader;
    private int rank; // place in the column; sets row and side behind the leader

    private @Nullable Soldier leaderSeen;
    /**
     * Counts down once per call to leader(); the search over fellows runs when it reaches zero.
     */
    private int lookForLeader;
    /**
     * Grows by 40 with each failed search and triggers self-promotion at 80, that is, on the
     * second search that finds no leader.
     */
    private int leaderless;

    /** March heading in degrees; NaN until the first march. */
    private float heading = Float.NaN;
    /**
     * Ticks, or rather eligible canUse() calls, the leader waits before the next march; set by
     * March.stop() and March.tick().
     */
    private int rest;

    /** Whether armour and weapons have been handed out yet. */
    private boolean armed;

    public Soldier(EntityType<? extends Soldier> type, Level level) {
        super(type, level);
        this.xpReward = 6;
    }

    public static AttributeSupplier.Builder attributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 24)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 2)
                .add(Attributes.FOLLOW_RANGE, 24)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.2);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        super.defineSynchedData(b);
        b.define(ORDER, 3);
        b.define(SKIN, 0);
    }

    public Order order() {
        return Order.of(this.entityData.get(ORDER));
    }

    public void setOrder(Order order) {
        this.entityData.set(ORDER, order.ordinal());
    }

    public int skin() {
        return this.entityData.get(SKIN);
    }

    public void setSkin(int skin) {
        this.entityData.set(SKIN, skin);
    }

    /** Joins a squad at a place in its column. */
    public void join(UUID squad, boolean leader, int rank) {
        this.squad = squad;
        this.leader = leader;
        this.rank = rank;
    }

    /** Sets the march heading. */
    public void face(float yaw) {
        // Setting a heading before the first march stops March.start() from picking a random one.
        this.heading = yaw;
    }

    public @Nullable UUID squad() {
        return squad;
    }

    public boolean leads() {
        return leader;
    }

    @Override
    protected Component getTypeName() {
        // Gives keys such as "entity.aoso_vessels.soldier.norman".
        return Component.translatable("entity.aoso_vessels.soldier." + order().id());
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win: melee runs ahead of KeepRank and March, which both also refuse to
        // start while a target is set, and both claim MOVE.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.15, true));
        // Followers keep their place in the column; the leader marches.
        this.goalSelector.addGoal(4, new KeepRank());
        this.goalSelector.addGoal(5, new March());
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.goalSelector.addGoal(9, new RandomLookAroundGoal(this));

        // Fights back when hurt, but not against other soldiers.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this, Soldier.class));
        // Hostile mobs nearby, except creepers and neutral mobs.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Mob.class, 5, true, false,
                (target, level) -> target instanceof Enemy && !(target instanceof Creeper) && !(target instanceof NeutralMob)));
    }

    /**
     * Living soldiers of the same squad within {@code radius}, this one included;
     * just this one if he has no squad.
     */
    List<Soldier> fellows(double radius) {
        // Copied to a local so the filter lambda captures a fixed value.
        UUID sq = squad;
        if (sq == null) return List.of(this);
        // The box is axis-aligned, so radius is a half-width and corners reach farther than
        // radius; this soldier passes its own filter and is included.
        return level().getEntitiesOfClass(Soldier.class, getBoundingBox().inflate(radius),
                s -> s.isAlive() && sq.equals(s.squad));
    }

    /**
     * The squad's leader, looked for every couple of seconds. If none has been
     * found for long enough, the squad member with the lowest entity id takes over.
     */
    private @Nullable Soldier leader() {
        // A leader is his own leader, and KeepRank.place() treats that as having no place.
        if (leader) return this;

        // Drops a cached leader that has died, lost his leader flag or is more than 64 blocks
        // away, forcing a new search.
        if (leaderSeen != null && (!leaderSeen.isAlive() || !leaderSeen.leader
                || leaderSeen.distanceToSqr(this) > 64 * 64)) {
            leaderSeen = null;
        }

        // On the first call the counter goes from 0 to -1, so a fresh or reloaded soldier searches
        // at once and then every 40 calls.
        if (leaderSeen == null && --lookForLeader <= 0) {
            lookForLeader = 40;
            Soldier lowest = this;
            // Stops at the first leader found; the lowest id only matters when the scan finds
            // none, in which case every fellow has been compared.
            for (Soldier f : fellows(48)) {
                if (f.leader) {
                    leaderSeen = f;
                    break;
                }
                if (f.getId() < lowest.getId()) lowest = f;
            }
            // Leaderless for long enough: the lowest id promotes himself.
            if (leaderSeen == null && squad != null && (leaderless += 40) >= 80 && lowest == this) {
                // Only the lowest-id member present promotes himself; the others keep returning
                // null, and at their next search the new leader stops their count. A soldier with
                // no squad never counts up, as the squad check fails first.
                leader = true;
                leaderless = 0;
                return this;
            }
            // Any leader sighting resets the count, so promotion needs two searches in a row with
            // no leader.
            if (leaderSeen != null) leaderless = 0;
        }
        return leaderSeen;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        boolean hit = super.hurtServer(level, source, damage);
        // Struck by a living attacker that is not a soldier (nor a creative or
        // spectating player), the rest of the squad turns on it.
        if (hit && source.getEntity() instanceof LivingEntity by && by.isAlive()
                && !(by instanceof Soldier) && !(by instanceof Player p && (p.isCreative() || p.isSpectator()))) {
            // Only fellows with no live target switch, so a soldier already fighting keeps his
            // foe; the struck soldier is skipped, as his own HurtByTargetGoal handles him.
            for (Soldier f : fellows(32)) {
                if (f == this) continue;
                if (f.getTarget() == null || !f.getTarget().isAlive()) f.setTarget(by);
            }
            if (Squads.DEBUG) Squads.LOG.info("AOSO_SOLDIER_STRUCK {} by {}: the squad turns on him",
                    getId(), by.getName().getString());
        }
        return hit;
    }

    /**
     * The leader's march: with nothing to fight, he rests a while, then strikes out
     * along a heading that turns a little each time, halting when the squad falls behind.
     */
    final class March extends Goal {
        private int repath;

        March() {
            // March and KeepRank both claim MOVE, but canUse() splits them by leads(), so a
            // soldier runs at most one.
            setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // rest only counts down while the leader is otherwise free to march, that is, not
            // fighting and not riding.
            if (!leads() || getTarget() != null || isPassenger()) return false;
            if (rest > 0) {
                rest--;
                return false;
            }
            return true;
        }

        @Override
        public boolean canContinueToUse() {
            // The goal ends once the path is finished or lost, or a target appears; stop() then
            // sets the next rest.
            return leads() && getTarget() == null && !getNavigation().isDone();
        }

        @Override
        public void start() {
            Soldier me = Soldier.this;
            RandomSource r = me.getRandom();
            // The first march picks a random heading from 0 to 360 degrees; reloaded soldiers
            // start at NaN again, since heading is not saved.
            if (Float.isNaN(me.heading)) me.heading = r.nextFloat() * 360.0F;
            // Turn by up to 45 degrees either way.
            me.heading += (r.nextFloat() - 0.5F) * 90.0F;

            // Degrees to radians (pi / 180).
            double rad = me.heading * Mth.DEG_TO_RAD;
            // Minecraft yaw faces (-sin, cos), so heading 0 aims 24 blocks toward +z and heading
            // 90 toward -x.
            Vec3 ahead = me.position().add(-Math.sin(rad) * 24.0, 0.0, Math.cos(rad) * 24.0);
            Vec3 pos = LandRandomPos.getPosTowards(me, 24, 7, ahead);
            // No ground that way: turn about and take any nearby spot.
            if (pos == null) {
                // The heading is reversed as well, so the next march sets off away from the
                // blocked side.
                me.heading += 180.0F;
                pos = LandRandomPos.getPos(me, 16, 7);
            }
            // If no spot was found the navigation stays idle, canContinueToUse() fails next check
            // and stop() gives a rest.
            if (pos != null) me.getNavigation().moveTo(pos.x, pos.y, pos.z, 0.62);
            repath = 0;
        }

        @Override
        public void tick() {
            Soldier me = Soldier.this;
            // start() resets repath to 0, so the check runs on ticks 20, 40 and so on of each
            // march.
            if (++repath % 20 != 0) return;

            // If an idle fellow has fallen more than 11 blocks behind, halt and
            // rest so the column can close up.
            for (Soldier f : me.fellows(40)) {
                // Fellows with a target are ignored, so a fight going on behind does not hold the
                // march.
                if (f != me && f.distanceToSqr(me) > 11 * 11 && f.getTarget() == null) {
                    me.getNavigation().stop();
                    // A rest set here survives stop(), which only picks a new rest when rest is
                    // zero or below.
                    me.rest = 30;
                    return;
                }
            }
        }

        @Override
        public void stop() {
            Soldier me = Soldier.this;
            // One stop in ten gives a long halt of 200 to 599 ticks; otherwise 20 to 79 ticks.
            if (me.rest <= 0) me.rest = me.getRandom().nextInt(10) == 0
                    ? 200 + me.getRandom().nextInt(400) : 20 + me.getRandom().nextInt(60);
        }
    }

    /** A follower walks to his place in the column behind the leader and keeps it. */
    final class KeepRank extends Goal {
        private int repath;

        KeepRank() {
            setFlags(EnumSet.of(Flag.MOVE));
        }

        /** Where this soldier should stand, or null if he leads or has no leader. */
        private @Nullable Vec3 place() {
            Soldier me = Soldier.this;
            Soldier lead = me.leader();
            if (lead == null || lead == me) return null;

            // Two to a row, one on each side, rows stepping back behind the leader.
            int row = (me.rank + 1) / 2;
            // Odd ranks take -1.3 and even ranks +1.3 along the leader's side axis.
            double side = me.rank % 2 == 1 ? -1.3 : 1.3;
            double back = -1.7 * row;

            // The leader's march heading, or his body rotation if he has none yet.
            double rad = (Float.isNaN(lead.heading) ? lead.yBodyRot : lead.heading) * Mth.DEG_TO_RAD;
            double fx = -Math.sin(rad);
            double fz = Math.cos(rad);
            // Adds back along the facing (fx, fz) and side along (-fz, fx). With heading 0, rank 1
            // gives row 1, side -1.3, back -1.7, so the place is leader + (1.3, 0, -1.7); rank 2
            // gives (-1.3, 0, -1.7).
            return lead.position().add(fx * back - fz * side, 0.0, fz * back + fx * side);
        }

        @Override
        public boolean canUse() {
            if (leads() || getTarget() != null || isPassenger()) return false;
            Vec3 p = place();
            // Starting only beyond 2 blocks but going on until within 1 keeps small drift from
            // restarting the goal every tick.
            return p != null && Soldier.this.position().distanceToSqr(p) > 2 * 2;
        }

        @Override
        public boolean canContinueToUse() {
            // No leads() check is needed: a soldier promoted mid-goal gets null from place() and
            // stops.
            if (getTarget() != null) return false;
            Vec3 p = place();
            return p != null && Soldier.this.position().distanceToSqr(p) > 1.0;
        }

        @Override
        public void start() {
            repath = 0;
        }

        @Override
        public void tick() {
            Soldier me = Soldier.this;
            // start() sets 0, so the first tick paths at once and later ticks re-path every 10.
            if (--repath > 0) return;
            repath = 10;

            Vec3 p = place();
            if (p == null) return;
            double d = me.position().distanceTo(p);
            // The goal stays active, as the distance still exceeds 1, so he stands still until the
            // leader comes back within 40 blocks.
            if (d > 40) {
                // Too far from his place to walk back; stand still.
                me.getNavigation().stop();
                return;
            }
            // Hurries at full speed when more than 8 blocks out, otherwise walks.
            me.getNavigation().moveTo(p.x, p.y, p.z, d > 8 ? 1.0 : 0.68);
        }

        @Override
        public void stop() {
            Soldier.this.getNavigation().stop();
        }
    }

    @Override
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, @Nullable SpawnGroupData spawnData) {
        // Arms at spawn time with whatever order and leader flag are set by now, which also marks
        // him armed so tick() leaves him alone.
        SpawnGroupData data = super.finalizeSpawn(level, difficulty, reason, spawnData);
        arm(level.getLevel(), level.getRandom());
        return data;
    }

    /** Arms a soldier that was not armed at spawn. */
    @Override
    public void tick() {
        super.tick();
        // Soldiers created without finalizeSpawn, or loaded without "Armed", get their kit on the
        // first server tick.
        if (!armed && level() instanceof ServerLevel sl) {
            arm(sl, getRandom());
        }
    }

    /** Hands out armour, weapon and maybe a shield for this soldier's order, and sets his health. */
    public void arm(ServerLevel level, RandomSource r) {
        armed = true;
        Order o = order();

        // The order's harness selects one armour set, and each slot takes the matching piece from
        // it.
        Map<ArmorType, DeferredItem<Item>> set = Arms.ARMOUR.get(o.harness);
        setItemSlot(EquipmentSlot.HEAD, new ItemStack(set.get(ArmorType.HELMET).get()));
        setItemSlot(EquipmentSlot.CHEST, new ItemStack(set.get(ArmorType.CHESTPLATE).get()));
        setItemSlot(EquipmentSlot.LEGS, new ItemStack(set.get(ArmorType.LEGGINGS).get()));
        setItemSlot(EquipmentSlot.FEET, new ItemStack(set.get(ArmorType.BOOTS).get()));

        Arms.Weapon w = leader ? leaderWeapon(o, r) : weapon(o, r);
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Arms.WEAPONS.get(w).get()));

        // These three weapons take both hands, so their bearers never get a shield.
        boolean twoHands = w == Arms.Weapon.GREATSWORD || w == Arms.Weapon.HALBERD || w == Arms.Weapon.WAR_HAMMER;
        float shield = switch (o) {
            case KNIGHT -> 0.45f;
            case CRUSADER -> 0.75f;
            case NORMAN -> 0.7f;
            case LEVY -> 0.2f;
        };
        // For example a crusader with a longsword gets a shield when nextFloat() is below 0.75.
        if (!twoHands && r.nextFloat() < shield) {
            setItemSlot(EquipmentSlot.OFFHAND, shield(level, o, r));
        }

        var hp = getAttribute(Attributes.MAX_HEALTH);
        if (hp != null) hp.setBaseValue(o.health + (leader ? 6 : 0));
        // Refills health to the new maximum, so re-arming also heals fully.
        setHealth(getMaxHealth());

        // Hand slots drop at 6%, every other slot at 4%.
        for (EquipmentSlot s : EquipmentSlot.values()) {
            if (s == EquipmentSlot.MAINHAND || s == EquipmentSlot.OFFHAND) setDropChance(s, 0.06f);
            else setDropChance(s, 0.04f);
        }
    }

    /**
     * Arguments alternate weapon and int weight. Knight weights total 100; a roll of 45 minus 40
     * is still 5, minus 20 is -15, so GREATSWORD wins, covering rolls 40 to 59.
     */
    private static Arms.Weapon pick(RandomSource r, Object... weighted) {
        int total = 0;
        for (int i = 1; i < weighted.length; i += 2) total += (int) weighted[i];
        int roll = r.nextInt(total);
        for (int i = 0; i < weighted.length; i += 2) {
            roll -= (int) weighted[i + 1];
            if (roll < 0) return (Arms.Weapon) weighted[i];
        }
        return (Arms.Weapon) weighted[0];
    }

    /**
     * Each order's weights sum to 100, so they read as percentages.
     */
    static Arms.Weapon weapon(Order o, RandomSource r) {
        return switch (o) {
            case KNIGHT -> pick(r, Arms.Weapon.LONGSWORD, 40, Arms.Weapon.GREATSWORD, 20,
                    Arms.Weapon.WAR_HAMMER, 15, Arms.Weapon.HALBERD, 15, Arms.Weapon.MACE, 10);
            case CRUSADER -> pick(r, Arms.Weapon.LONGSWORD, 40, Arms.Weapon.MACE, 25,
                    Arms.Weapon.FALCHION, 20, Arms.Weapon.SPEAR, 15);
            case NORMAN -> pick(r, Arms.Weapon.SPEAR, 40, Arms.Weapon.FALCHION, 25,
                    Arms.Weapon.BATTLE_AXE, 20, Arms.Weapon.LONGSWORD, 15);
            case LEVY -> pick(r, Arms.Weapon.SPEAR, 45, Arms.Weapon.HALBERD, 20,
                    Arms.Weapon.DAGGER, 15, Arms.Weapon.BATTLE_AXE, 10, Arms.Weapon.FLAIL, 10);
        };
    }

    /**
     * A knight leader has an even chance of a greatsword, which, being two-handed, leaves him with
     * no shield.
     */
    static Arms.Weapon leaderWeapon(Order o, RandomSource r) {
        return switch (o) {
            case KNIGHT -> r.nextBoolean() ? Arms.Weapon.GREATSWORD : Arms.Weapon.LONGSWORD;
            case CRUSADER -> Arms.Weapon.LONGSWORD;
            case NORMAN -> Arms.Weapon.LONGSWORD;
            case LEVY -> Arms.Weapon.FALCHION;
        };
    }

    static ItemStack shield(ServerLevel level, Order o, RandomSource r) {
        ItemStack s = new ItemStack(Items.SHIELD);
        DyeColor base;
        ResourceKey<BannerPattern> pattern;
        DyeColor colour;
        switch (o) {
            case KNIGHT -> {
                // Knight shields draw one of three bases and one of three patterns; only a black
                // base takes a white pattern, the others yellow.
                base = (new DyeColor[]{DyeColor.BLUE, DyeColor.RED, DyeColor.BLACK})[r.nextInt(3)];
                pattern = List.of(BannerPatterns.TRIANGLE_BOTTOM, BannerPatterns.STRIPE_CENTER,
                        BannerPatterns.HALF_HORIZONTAL).get(r.nextInt(3));
                colour = base == DyeColor.BLACK ? DyeColor.WHITE : DyeColor.YELLOW;
            }
            case CRUSADER -> {
                base = DyeColor.WHITE;
                pattern = BannerPatterns.STRAIGHT_CROSS;
                colour = DyeColor.RED;
            }
            case NORMAN -> {
                base = (new DyeColor[]{DyeColor.RED, DyeColor.BLUE, DyeColor.GREEN})[r.nextInt(3)];
                pattern = List.of(BannerPatterns.BORDER, BannerPatterns.STRIPE_DOWNRIGHT,
                        BannerPatterns.CROSS).get(r.nextInt(3));
                colour = DyeColor.YELLOW;
            }
            default -> {
                // Levies return a plain shield before any colour or pattern is set.
                return s; // levies carry plain shields
            }
        }
        s.set(DataComponents.BASE_COLOR, base);
        // Both lookups throw if the registry or pattern key is not present.
        Holder<BannerPattern> holder = level.registryAccess()
                .lookupOrThrow(Registries.BANNER_PATTERN).getOrThrow(pattern);
        s.set(DataComponents.BANNER_PATTERNS, new BannerPatternLayers.Builder()
                .add(holder, colour).build());
        return s;
    }

    @Override
    public boolean removeWhenFarAway(double distanceSqr) {
        // Despawns beyond 96 blocks; the limit is compared against the squared distance, 9216.
        return distanceSqr > 96 * 96;
    }

    @Override
    public boolean isPersistenceRequired() {
        return false;
    }

    @Override
    protected @Nullable SoundEvent getAmbientSound() {
        // Soldiers make no idle sound and borrow the player's hurt and death sounds.
        return null;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.PLAYER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.PLAYER_DEATH;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putInt("Order", order().ordinal());
        out.putInt("Skin", skin());
        // Omitted when there is no squad; reading falls back to null.
        if (squad != null) out.store("Squad", UUIDUtil.CODEC, squad);
        out.putBoolean("Leads", leader);
        out.putInt("Rank", rank);
        out.putBoolean("Armed", armed);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        // Missing keys read as a levy with skin 0, rank 1, no leadership and not yet armed, which
        // re-arms him on his first tick.
        setOrder(Order.of(in.getIntOr("Order", Order.LEVY.ordinal())));
        setSkin(in.getIntOr("Skin", 0));
        this.squad = in.read("Squad", UUIDUtil.CODEC).orElse(null);
        this.leader = in.getBooleanOr("Leads", false);
        this.rank = in.getIntOr("Rank", 1);
        this.armed = in.getBooleanOr("Armed", false);
    }

    @Override
    public boolean canPickUpLoot() {
        return false; // arms are assigned, not scavenged
    }

    static boolean isSoldier(Entity e) {
        return e instanceof Soldier;
    }
}
