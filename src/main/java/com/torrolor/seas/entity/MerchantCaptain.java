/*
 * A villager-based trader that lives aboard ships. It keeps a DeckPost and a DeckWalk, mirrors its
 * ship id, deck spot and facing in synced entity data, and advances its deck walk after each AI
 * step. Its trade list is built on the server from fixed emerald and doubloon offers, items looked
 * up by id, and random picks. While aboard it does not push other entities and is kept from
 * despawning. Its skin variant, post and walk are written to save data and read back.
 */
package com.torrolor.seas.entity;

import com.torrolor.seas.AosoSeas;
import com.torrolor.seas.ship.DeckPost;
import com.torrolor.seas.ship.DeckWalk;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.Stats;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.LookAtTradingPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.TradeWithPlayerGoal;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

/**
 * A trading captain: stands the deck like other crewmen but trades
 * instead of fighting. Variants are skins only.
 */
public class MerchantCaptain extends AbstractVillager implements Crewman {
    /**
     * The four synced values are registered on this class so clients receive them, and their
     * defaults come from defineSynchedData.
     */
    private static final EntityDataAccessor<Integer> VARIANT =
            SynchedEntityData.defineId(MerchantCaptain.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> SHIP =
            SynchedEntityData.defineId(MerchantCaptain.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Vector3fc> SPOT =
            SynchedEntityData.defineId(MerchantCaptain.class, EntityDataSerializers.VECTOR3);
    private static final EntityDataAccessor<Float> FACE =
            SynchedEntityData.defineId(MerchantCaptain.class, EntityDataSerializers.FLOAT);

    /**
     * post decides persistence and is saved with the entity, while walk is stepped in aiStep,
     * supplies the walk animation stride and is also saved.
     */
    private final DeckPost post = new DeckPost();
    protected final DeckWalk walk = new DeckWalk();

    public MerchantCaptain(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder attributes() {
        return AbstractVillager.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 30)
                .add(Attributes.MOVEMENT_SPEED, 0.5)
                .add(Attributes.ARMOR, 4);
    }

    /**
     * SHIP defaults to -1, so a new captain counts as not aboard until shipSync sets an id. super
     * must run first so the base villager data is defined too.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder e) {
        super.defineSynchedData(e);
        e.define(VARIANT, 0);
        e.define(SHIP, -1);
        e.define(SPOT, new Vector3f());
        e.define(FACE, 0f);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers take precedence: floating comes first, then trading, panic and looking at
        // the trade partner share priority 1, and idle looking comes last.
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new TradeWithPlayerGoal(this));
        goalSelector.addGoal(1, new PanicGoal(this, 0.5));
        goalSelector.addGoal(1, new LookAtTradingPlayerGoal(this));
        goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0f));
        goalSelector.addGoal(9, new RandomLookAroundGoal(this));
    }

    @Override
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                                   EntitySpawnReason reason, @Nullable SpawnGroupData group) {
        // nextInt gives 0 to n-1, so with 4 merchant_captain variants VARIANT lands in 0..3. The
        // count must be positive, or nextInt throws.
        entityData.set(VARIANT, level.getRandom().nextInt(
                AosoSeas.VARIANTS.get("merchant_captain")));
        return super.finalizeSpawn(level, difficulty, reason, group);
    }

    @Override public int variant() { return entityData.get(VARIANT); }
    @Override public DeckPost post() { return post; }
    @Override public DeckWalk walk() { return walk; }

    /** Aboard a ship, doesn't push others around. */
    @Override
    protected void pushEntities() {
        // With the -1 default, a captain that is not on a ship pushes others as usual.
        if (syncedShip() >= 0) return;
        super.pushEntities();
    }

    /** Walks the deck after the usual AI step. */
    @Override
    public void aiStep() {
        // The deck walk steps after the vanilla AI step has run for this tick.
        super.aiStep();
        walk.step(this);
    }

    /** A deck stride, when there is one, replaces the distance moved. */
    @Override
    protected void updateWalkAnimation(float def) {
        // A negative stride means the walk has none: a stride of 0.3 is passed on as 0.3, and a
        // stride of -1 falls back to def.
        float s = walk.stride();
        super.updateWalkAnimation(s >= 0 ? s : def);
    }

    @Override public int syncedShip() { return entityData.get(SHIP); }
    @Override public Vector3fc syncedSpot() { return entityData.get(SPOT); }
    @Override public float syncedFace() { return entityData.get(FACE); }
    /**
     * All three values are set together, and values set on the server reach clients through entity
     * data sync.
     */
    @Override public void shipSync(int id, Vector3fc spot, float face) {
        entityData.set(SHIP, id);
        entityData.set(SPOT, spot);
        entityData.set(FACE, face);
    }

    /** Stays while posted aboard. */
    @Override
    public boolean requiresCustomPersistence() {
        // Keeps the vanilla reasons for persistence and adds being posted aboard.
        return super.requiresCustomPersistence() || post.aboard;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (!isAlive() || isTrading() || isBaby())
            return super.mobInteract(player, hand);
        // Each hand fires its own interaction, so counting only the main hand records one talk per
        // click.
        if (hand == InteractionHand.MAIN_HAND)
            player.awardStat(Stats.TALKED_TO_VILLAGER);
        if (!level().isClientSide()) {
            // On the server, getOffers builds the list through updateTrades on first use, and an
            // empty list consumes the click without opening a screen.
            if (getOffers().isEmpty()) return InteractionResult.CONSUME;
            setTradingPlayer(player);
            // The 1 is the merchant level passed to the screen.
            openTradingScreen(player, getDisplayName(), 1);
        }
        // Returned on both sides once past the guard, including the client, which opens no screen
        // here.
        return InteractionResult.SUCCESS_SERVER;
    }

    @Override
    protected void updateTrades(ServerLevel level) {
        // Builds 11 to 14 offers: 3 fixed offers paying emeralds, up to 3 stocked items that
        // depend on registration and a coin flip, 7 fixed offers costing emeralds, and then either
        // a heart of the sea or a trident. Each MerchantOffer takes cost, result, max uses,
        // villager xp and price multiplier in that order.
        MerchantOffers offers = getOffers();
        RandomSource r = random;
        Item doubloon = AosoSeas.DOUBLOON.get();
        offers.add(new MerchantOffer(new ItemCost(Items.COD, 18), new ItemStack(Items.EMERALD), 12, 2, 0.05f));
        offers.add(new MerchantOffer(new ItemCost(Items.SALMON, 14), new ItemStack(Items.EMERALD), 12, 2, 0.05f));
        offers.add(new MerchantOffer(new ItemCost(doubloon, 3), new ItemStack(Items.EMERALD, 4), 16, 3, 0.05f));
        stock(offers, "aoso_vessels:cannonball", 1, 6, 16);
        stock(offers, "aoso_vessels:sail", 6, 1, 4);
        // The cannon offer appears half the time, and only if that item is registered.
        if (r.nextBoolean()) stock(offers, "aoso_vessels:cannon", 10, 1, 2);

        offers.add(new MerchantOffer(new ItemCost(Items.EMERALD, 2), new ItemStack(Items.COCOA_BEANS, 10), 8, 2, 0.05f));
        offers.add(new MerchantOffer(new ItemCost(Items.EMERALD, 1), new ItemStack(Items.SUGAR, 12), 8, 1, 0.05f));
        offers.add(new MerchantOffer(new ItemCost(Items.EMERALD, 3), new ItemStack(Items.SPYGLASS), 3, 4, 0.05f));
        offers.add(new MerchantOffer(new ItemCost(Items.EMERALD, 2), new ItemStack(Items.MAP), 6, 2, 0.05f));
        offers.add(new MerchantOffer(new ItemCost(Items.EMERALD, 5), new ItemStack(Items.NAUTILUS_SHELL), 4, 5, 0.05f));
        offers.add(new MerchantOffer(new ItemCost(Items.EMERALD, 6), new ItemStack(Items.SPONGE), 2, 6, 0.05f));
        offers.add(new MerchantOffer(new ItemCost(doubloon, 4), new ItemStack(Items.DIAMOND), 4, 8, 0.05f));
        // One time in three the last offer is a heart of the sea; otherwise it is a trident. Each
        // takes two costs, emeralds plus doubloons.
        if (r.nextInt(3) == 0) {
            offers.add(new MerchantOffer(new ItemCost(Items.EMERALD, 24), Optional.of(new ItemCost(doubloon, 6)), new ItemStack(Items.HEART_OF_THE_SEA), 1, 20, 0.05f));
        } else {
            offers.add(new MerchantOffer(new ItemCost(Items.EMERALD, 16), Optional.of(new ItemCost(doubloon, 4)), new ItemStack(Items.TRIDENT), 1, 20, 0.05f));
        }
    }

    /** Adds an emerald offer for an item looked up by id; skipped when the item isn't registered. */
    private static void stock(MerchantOffers o, String id, int emeralds, int count, int uses) {
        // Looks the item up in the item registry, and if the aoso_vessels item is absent the offer
        // is dropped without error. For cannonball, 1 emerald buys 6, the offer can be used 16
        // times, and it gives 2 xp.
        BuiltInRegistries.ITEM.getOptional(Identifier.parse(id)).ifPresent(item ->
                o.add(new MerchantOffer(new ItemCost(Items.EMERALD, emeralds), new ItemStack(item, count), uses, 2, 0.05f)));
    }

    @Override
    protected void rewardTradeXp(MerchantOffer offer) {
        // Only the server spawns the orb, half a block above the feet, and it is worth 3 to 6 xp
        // because nextInt(4) gives 0 to 3.
        if (offer.shouldRewardExp() && level() instanceof ServerLevel sl)
            sl.addFreshEntity(new ExperienceOrb(sl, getX(), getY() + 0.5, getZ(),
                    3 + random.nextInt(4)));
    }

    /**
     * Hides the villager level bar on the trade screen.
     */
    @Override
    public boolean showProgressBar() { return false; }

    /** Never breeds. */
    @Override
    public @Nullable AgeableMob getBreedOffspring(ServerLevel level, AgeableMob other) {
        // Returning null means no offspring is made.
        return null;
    }

    @Override
    protected @Nullable SoundEvent getAmbientSound() {
        // Silent when idle, and the trade sound plays only while a player is trading.
        return isTrading() ? SoundEvents.WANDERING_TRADER_TRADE : null;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource s) {
        return SoundEvents.VINDICATOR_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.VINDICATOR_DEATH; }

    @Override
    protected SoundEvent getTradeUpdatedSound(boolean yes) {
        // yes picks the accept sound, and otherwise the refuse sound plays.
        return yes ? SoundEvents.WANDERING_TRADER_YES : SoundEvents.WANDERING_TRADER_NO;
    }

    @Override
    public SoundEvent getNotifyTradeSound() { return SoundEvents.WANDERING_TRADER_YES; }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        // Writes the variant under "Variant", then lets post and walk store their own fields.
        super.addAdditionalSaveData(out);
        out.putInt("Variant", variant());
        post.save(out);
        walk.save(out);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        // A save without "Variant" loads as variant 0, and post and walk then read back what they
        // wrote in addAdditionalSaveData.
        entityData.set(VARIANT, in.getIntOr("Variant", 0));
        post.load(in);
        walk.load(in);
    }
}
