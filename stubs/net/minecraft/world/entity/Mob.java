// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import org.jspecify.annotations.Nullable;

/** A living entity with goals, a target, navigation and a look control. */
public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    private final PathNavigation navigation;
    private final LookControl lookControl;
    private @Nullable LivingEntity target;
    private boolean persistenceRequired, aggressive;
    protected int xpReward;
    public int noActionTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        navigation = new PathNavigation(this);
        lookControl = new LookControl(this);
        registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16).add(Attributes.ATTACK_DAMAGE);
    }

    protected void registerGoals() {}

    /**
     * This stub only returns the data it is given, unlike Minecraft, which also adds a random
     * follow-range bonus and may make the mob left-handed.
     */
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, @Nullable SpawnGroupData data) {
        return data;
    }

    public PathNavigation getNavigation() { return navigation; }
    public LookControl getLookControl() { return lookControl; }
    public @Nullable LivingEntity getTarget() { return target; }
    public void setTarget(@Nullable LivingEntity t) { target = t; }
    public boolean isAggressive() { return aggressive; }
    public void setAggressive(boolean a) { aggressive = a; }
    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    /**
     * Always false here, unlike Minecraft, where it reads the mob's NoAI flag; so in this stub the
     * goal, navigation and look ticks in aiStep run on every server tick.
     */
    public boolean requiresCustomPersistence() { return isPassenger(); }
    public boolean removeWhenFarAway(double distanceSqr) { return true; }
    public boolean canUseNonMeleeWeapon(net.minecraft.world.item.ItemStack stack) { return false; }
    public boolean canPickUpLoot() { return false; }
    public boolean canBeLeashed() { return true; }
    /** This host drops no worn equipment on death, so the chance changes nothing. */
    public void setDropChance(EquipmentSlot slot, float chance) {}
    protected @Nullable SoundEvent getAmbientSound() { return null; }

    public net.minecraft.world.item.ItemStack getItemHeldByArm(HumanoidArm arm) {
        return arm == HumanoidArm.RIGHT ? getMainHandItem() : getOffhandItem();
    }

    /** Deals the attack damage attribute to the target. */
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        float dmg = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        // Deals only the damage here, unlike Minecraft, which also applies knockback and the
        // weapon's post-attack effects.
        return target.hurtOrSimulate(damageSources().mobAttack(this), dmg);
    }

    /** A player's right click: the mob's own handling. */
    public final InteractionResult interact(Player player, InteractionHand hand) {
        // Goes straight to mobInteract here, unlike Minecraft, which first handles things like
        // leads and name tags.
        return isAlive() ? mobInteract(player, hand) : InteractionResult.PASS;
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    protected void updateWalkAnimation(float distance) {}

    /** Goals pick what to do, then the navigation and look control carry it out. */
    @Override
    public void aiStep() {
        if (level() instanceof ServerLevel && !isNoAi()) {
            noActionTime++;
            targetSelector.tick();
            goalSelector.tick();
            navigation.tick();
            lookControl.tick();
        }
        double oldX = getX(), oldZ = getZ();
        super.aiStep();
        updateWalkAnimation((float) Math.hypot(getX() - oldX, getZ() - oldZ));
        if (target != null && !target.isAlive()) target = null;
    }

    public boolean isNoAi() { return false; }
}
