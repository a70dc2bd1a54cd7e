// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import org.jspecify.annotations.Nullable;

/** An entity with health, attributes, equipment, effects, and walking physics. */
public abstract class LivingEntity extends Entity {
    private @Nullable AttributeMap attributes;
    private float health = -1;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();
    private @Nullable LivingEntity lastHurtByMob;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public float xxa, yya, zza;
    public int hurtTime, deathTime;
    protected boolean jumping;
    protected float speed;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR);
    }

    public AttributeMap getAttributes() {
        if (attributes == null) attributes = new AttributeMap(DefaultAttributes.getSupplier(getType()));
        return attributes;
    }

    public @Nullable AttributeInstance getAttribute(Holder<Attribute> a) { return getAttributes().getInstance(a); }
    public double getAttributeValue(Holder<Attribute> a) { return getAttributes().getValue(a); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public float getHealth() { if (health < 0) health = getMaxHealth(); return health; }
    public void setHealth(float h) { health = Math.max(0, Math.min(h, getMaxHealth())); }
    public boolean isDeadOrDying() { return getHealth() <= 0; }
    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0; }
    public int getArmorValue() { return (int) Math.floor(getAttributeValue(Attributes.ARMOR)); }
    public boolean isBaby() { return false; }
    /**
     * Always false here, while Minecraft reports sleeping whenever a sleeping position is set.
     */
    public boolean isSleeping() { return false; }
    public @Nullable LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int swingTime;
    public void swingForAttack(InteractionHand hand) { swingTime = 6; }

    // ----------------------------------------------------------------- equipment and effects

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    /** Wears the stack; its attribute modifiers for that slot replace those of the stack it displaces. */
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        ItemStack old = equipment.put(slot, stack);
        if (old != null) for (var e : modifiers(old, slot)) {
            AttributeInstance a = getAttribute(e.attribute());
            if (a != null) a.removeModifier(e.modifier().id());
        }
        for (var e : modifiers(stack, slot)) {
            AttributeInstance a = getAttribute(e.attribute());
            if (a != null) a.addTransientModifier(e.modifier());
        }
    }

    private static java.util.List<net.minecraft.world.item.component.ItemAttributeModifiers.Entry> modifiers(ItemStack stack, EquipmentSlot slot) {
        var all = stack.isEmpty() ? null : stack.get(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS);
        if (all == null) return java.util.List.of();
        return all.modifiers().stream().filter(e -> fits(e.slot(), slot)).toList();
    }

    private static boolean fits(EquipmentSlotGroup group, EquipmentSlot slot) {
        return switch (group) {
            case ANY -> true;
            case HAND -> slot == EquipmentSlot.MAINHAND || slot == EquipmentSlot.OFFHAND;
            case ARMOR -> slot != EquipmentSlot.MAINHAND && slot != EquipmentSlot.OFFHAND;
            case BODY -> false;
            default -> group.name().equals(slot.name());
        };
    }
    /** Health, each attribute's base value and what is worn or held are kept with the entity. */
    @Override
    protected void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putFloat("Health", getHealth());
        getAttributes().save(out.child("Attributes"));
        net.minecraft.core.NonNullList<ItemStack> worn = net.minecraft.core.NonNullList.withSize(EquipmentSlot.values().length, ItemStack.EMPTY);
        for (EquipmentSlot slot : EquipmentSlot.values()) worn.set(slot.ordinal(), getItemBySlot(slot));
        net.minecraft.world.ContainerHelper.saveAllItems(out.child("Equipment"), worn);
    }

    @Override
    protected void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput in) {
        super.readAdditionalSaveData(in);
        getAttributes().load(in.childOrEmpty("Attributes"));
        net.minecraft.core.NonNullList<ItemStack> worn = net.minecraft.core.NonNullList.withSize(EquipmentSlot.values().length, ItemStack.EMPTY);
        net.minecraft.world.ContainerHelper.loadAllItems(in.childOrEmpty("Equipment"), worn);
        for (EquipmentSlot slot : EquipmentSlot.values()) if (!worn.get(slot.ordinal()).isEmpty()) setItemSlot(slot, worn.get(slot.ordinal()));
        setHealth(in.getFloatOr("Health", getMaxHealth()));
    }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }

    /** The stack in use (a raised shield); in use only while it stays in that hand. */
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand useHand = InteractionHand.MAIN_HAND;
    public void startUsingItem(InteractionHand hand) { useItem = getItemInHand(hand); useHand = hand; }

    /** A shield in use turned toward the one who strikes (in front of the holder). */
    private boolean shieldFaces(DamageSource source) {
        Entity from = source.getDirectEntity();
        if (from == null || useItem.isEmpty() || useItem.getItem() != net.minecraft.world.item.Items.SHIELD || getItemInHand(useHand) != useItem) return false;
        return getViewVector(1F).multiply(1, 0, 1).dot(from.position().subtract(position()).multiply(1, 0, 1)) > 0;
    }

    /**
     * Any effect is accepted here and replaces the one held. Minecraft checks whether the entity
     * can be affected, fires events, and merges a new instance into an existing one of the same
     * effect.
     */
    public boolean addEffect(MobEffectInstance e, @Nullable Entity source) { effects.put(e.getEffect(), e); return true; }
    public boolean addEffect(MobEffectInstance e) { return addEffect(e, null); }
    public @Nullable MobEffectInstance getEffect(Holder<MobEffect> e) { return effects.get(e); }

    // ----------------------------------------------------------------- rotation

    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float r) { yHeadRot = r; }
    @Override public void setYBodyRot(float r) { yBodyRot = r; }
    public float getVoicePitch() { return 1.0F; }

    @Override
    public void setOldPosAndRot() {
        super.setOldPosAndRot();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
    }

    // ----------------------------------------------------------------- damage

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Any hit is refused here while more than ten ticks of invulnerability remain. Minecraft
        // still lets a stronger hit through in that window and applies only the difference.
        if (isInvulnerableToBase(source) || isDeadOrDying() || invulnerableTime > 10) return false;
        // Only the amount is read from the event; whether it was cancelled is not checked.
        amount = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent(this, source, amount)).getAmount();
        // a raised shield takes the hit, unless a listener lets it through
        if (shieldFaces(source) && NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent(this, source, amount, true)).getBlocked()) return false;
        float armour = getArmorValue();
        // Armour toughness, the size of the hit, enchantments and effects play no part here,
        // unlike Minecraft's damage rules. For example, 10 damage against 20 armour becomes 10 ×
        // (1 − 20/25) = 2.
        float dealt = amount * (1 - Math.min(20, armour) / 25F);
        setHealth(getHealth() - dealt);
        hurtTime = 10;
        invulnerableTime = 20;
        if (source.getEntity() instanceof LivingEntity by) {
            lastHurtByMob = by;
            knockback(0.4, by.getX() - getX(), by.getZ() - getZ());
        }
        if (isDeadOrDying()) die(source);
        else {
            SoundEvent s = getHurtSound(source);
            if (s != null) playSound(s, 1.0F, getVoicePitch());
        }
        return true;
    }

    /** Pushes away from (dx, dz); listeners may change or cancel the push. */
    public void knockback(double strength, double dx, double dz) {
        LivingKnockBackEvent e = NeoForge.EVENT_BUS.post(new LivingKnockBackEvent(this, (float) strength, dx, dz));
        if (e.isCanceled()) return;
        strength = e.getStrength() * (1 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        if (strength <= 0) return;
        Vec3 push = new Vec3(e.getRatioX(), 0, e.getRatioZ()).normalize().scale(strength);
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x / 2 - push.x, onGround() ? Math.min(0.4, v.y / 2 + strength) : v.y, v.z / 2 - push.z);
    }

    public void die(DamageSource source) {
        SoundEvent s = getDeathSound();
        if (s != null) playSound(s, 1.0F, getVoicePitch());
        if (level() instanceof ServerLevel sl) dropCustomDeathLoot(sl, source, source.getEntity() != null);
        // The entity is removed at once here. Minecraft first plays a death animation counted by
        // deathTime before removal.
        remove();
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {}
    protected @Nullable SoundEvent getHurtSound(DamageSource source) { return null; }
    protected @Nullable SoundEvent getDeathSound() { return null; }

    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        // The three safe blocks are fixed here. Minecraft reads the safe fall distance and fall
        // damage multiplier attributes. For example, a fall of 5.5 with multiplier 1 gives
        // ceil(2.5) = 3 damage.
        int dmg = (int) Math.ceil((fallDistance - 3) * multiplier);
        if (dmg <= 0) return false;
        hurtOrSimulate(source, dmg);
        return true;
    }

    // ----------------------------------------------------------------- movement

    @Override
    public void tick() {
        super.tick();
        aiStep();
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        // Effect durations are not counted down here. An effect is dropped once its stored
        // duration is no greater than the entity's age in ticks.
        effects.values().removeIf(e -> e.getDuration() <= tickCount);
    }

    /** Walks by the inputs, falls, and pushes neighbours. */
    public void aiStep() {
        if (isPassenger()) return;
        travel(new Vec3(xxa, yya, zza));
        pushEntities();
    }

    public float getSpeed() { return speed; }
    public void setSpeed(float s) { speed = s; }
    public void setJumping(boolean j) { jumping = j; }

    protected void travel(Vec3 input) {
        Vec3 v = getDeltaMovement();
        if (input.lengthSqr() > 1.0E-7) {
            Vec3 in = input.lengthSqr() > 1 ? input.normalize() : input;
            float s = net.minecraft.util.Mth.sin(getYRot() * net.minecraft.util.Mth.DEG_TO_RAD);
            float c = net.minecraft.util.Mth.cos(getYRot() * net.minecraft.util.Mth.DEG_TO_RAD);
            double f = getSpeed() * (onGround() ? 0.2 : 0.04);
            v = v.add((in.x * c - in.z * s) * f, 0, (in.z * c + in.x * s) * f);
        }
        if (jumping && isInWater()) v = v.add(0, 0.04, 0); // swims up, a little a tick
        else if (jumping && onGround()) v = new Vec3(v.x, 0.42, v.z);
        if (!isNoGravity()) v = v.add(0, isInWater() ? -0.02 : -0.08, 0);
        setDeltaMovement(v);
        move(MoverType.SELF, v);
        double drag = onGround() ? 0.546 : isInWater() ? 0.8 : 0.91;
        setDeltaMovement(getDeltaMovement().multiply(drag, isInWater() ? 0.8 : 0.98, drag));
    }

    protected void pushEntities() {
        for (Entity e : level().getEntities(this, getBoundingBox(), Entity::isPushable)) push(e);
    }

    @Override public boolean isPushable() { return isAlive() && !isSpectator(); }
    @Override public boolean isPickable() { return isAlive(); }
}
