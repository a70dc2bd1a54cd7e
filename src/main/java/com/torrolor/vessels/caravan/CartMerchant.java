/*
 * A trading mob that reuses the villager trade machinery with wandering-trader sounds, a synced
 * skin index and a countdown that ends its stay. Each offer refresh adds two fixed buy offers and
 * six offers drawn from a shuffled pool of twenty. Interacting opens the trade screen on the
 * server, and trading tops the countdown back up. Once the countdown is spent outside a trade and
 * no player is within 48 blocks, aiStep removes the merchant along with any Vehicle it rides. The
 * skin index and countdown are saved and restored with the entity.
 */
package com.torrolor.vessels.caravan;

import com.torrolor.vessels.vehicle.Vehicle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.LookAtTradingPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.TradeWithPlayerGoal;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * A travelling trader. It trades like a wandering trader with a shuffled pick
 * of rare stock, and when its time on the road runs out it leaves together
 * with the vehicle it rides.
 */
public class CartMerchant extends AbstractVillager {
    /**
     * Skin index synced to clients; MerchantRenderer reduces it modulo SKINS to pick a texture,
     * and it defaults to 0 both when defined and when missing from saved data.
     */
    private static final EntityDataAccessor<Integer> VARIANT =
            SynchedEntityData.defineId(CartMerchant.class, EntityDataSerializers.INT);
    /**
     * Number of skin textures MerchantRenderer builds, one for each index from 0 to SKINS - 1.
     */
    public static final int SKINS = 3;

    /// Ticks of road left; once spent, it despawns as soon as no player is
    /// within 48 blocks.
    private int roadLeft = 24_000;

    public CartMerchant(EntityType<? extends CartMerchant> type, Level level) {
        super(type, level);
    }

    /**
     * Base mob attributes with 24 health, 0.5 movement speed and a 24-block follow range.
     */
    public static AttributeSupplier.Builder attributes() {
        return AgeableMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 24)
                .add(Attributes.MOVEMENT_SPEED, 0.5)
                .add(Attributes.FOLLOW_RANGE, 24);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(VARIANT, 0);
    }

    public int variant() {
        return entityData.get(VARIANT);
    }

    public void setVariant(int variant) {
        entityData.set(VARIANT, variant);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win: staying afloat at 0, then trading, fleeing zombies within 8 blocks,
        // panicking and facing the trading player at 1, and idly looking at players within 10
        // blocks at 8.
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new TradeWithPlayerGoal(this));
        goalSelector.addGoal(1, new AvoidEntityGoal<>(this, Zombie.class, 8, 0.5, 0.5));
        goalSelector.addGoal(1, new PanicGoal(this, 0.5));
        goalSelector.addGoal(1, new LookAtTradingPlayerGoal(this));
        goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 10));
    }

    @Override
    public boolean showProgressBar() {
        // Hides the level progress bar on the trade screen.
        return false;
    }

    @Override
    public @Nullable AgeableMob getBreedOffspring(ServerLevel level, AgeableMob otherParent) {
        return null;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Dead, already-trading or baby merchants fall back to the default villager interaction.
        if (!isAlive() || isTrading() || isBaby()) {
            return super.mobInteract(player, hand);
        }
        if (!level().isClientSide()) {
            // With no offers the click is consumed on the server and no screen opens.
            if (getOffers().isEmpty()) {
                return InteractionResult.CONSUME;
            }
            setTradingPlayer(player);
            openTradingScreen(player, getDisplayName(), 1);
            // Raises the countdown to at least 6000 ticks: 1200 left becomes 6000, while 20000
            // left stays 20000.
            roadLeft = Math.max(roadLeft, 6000); // trading keeps it around a while longer
        }
        return InteractionResult.SUCCESS_SERVER;
    }

    /**
     * Looks an item up by registry id and uses the fallback when that id is not registered, so the
     * offers still build without those items.
     */
    private static Item item(String id, Item fallback) {
        return BuiltInRegistries.ITEM.getOptional(Identifier.parse(id)).orElse(fallback);
    }
    /**
     * The player pays priceCount of price for count of what, up to uses times, giving 12 merchant
     * xp with a 0.05 price multiplier.
     */
    private static MerchantOffer sell(Item what, int count, Item price, int priceCount, int uses) {
        return new MerchantOffer(new ItemCost(price, priceCount), new ItemStack(what, count), uses, 12, 0.05f);
    }
    /**
     * Like sell but with a second cost item, giving 15 merchant xp.
     */
    private static MerchantOffer sell2(Item what, int count, Item a, int ca, Item b, int cb, int uses) {
        return new MerchantOffer(new ItemCost(a, ca), Optional.of(new ItemCost(b, cb)),
                new ItemStack(what, count), uses, 15, 0.05f);
    }
    /**
     * Reverse of sell: the player hands over count of what and receives priceCount of price for 8
     * merchant xp, so buy(GOLD_INGOT, 4, EMERALD, 1, 24) trades four gold ingots for one emerald,
     * up to 24 times.
     */
    private static MerchantOffer buy(Item what, int count, Item price, int priceCount, int uses) {
        return new MerchantOffer(new ItemCost(what, count), new ItemStack(price, priceCount), uses, 8, 0.05f);
    }

    @Override
    protected void updateTrades(ServerLevel level) {
        // Offers are appended to the current list, so each call adds eight: the two buys plus six
        // from the twenty-entry pool.
        MerchantOffers offers = getOffers();

        // buys
        offers.add(buy(Items.GOLD_INGOT, 4, Items.EMERALD, 1, 24));
        offers.add(buy(Items.DIAMOND, 1, Items.EMERALD, 3, 12));

        // rare-ish stock
        List<MerchantOffer> rare = new ArrayList<>(List.of(
                sell(Items.DIAMOND, 1, Items.EMERALD, 8, 6),
                sell(Items.GOLDEN_APPLE, 1, Items.EMERALD, 6, 6),
                sell(Items.TOTEM_OF_UNDYING, 1, Items.EMERALD, 40, 1),
                sell2(Items.NETHERITE_SCRAP, 1, Items.EMERALD, 24, Items.DIAMOND, 4, 2),
                sell(Items.HEART_OF_THE_SEA, 1, Items.EMERALD, 48, 1),
                sell(Items.NAUTILUS_SHELL, 2, Items.EMERALD, 10, 4),
                sell(Items.SADDLE, 1, Items.EMERALD, 6, 4),
                sell(Items.DIAMOND_HORSE_ARMOR, 1, Items.EMERALD, 14, 2),
                sell(Items.NAME_TAG, 1, Items.EMERALD, 8, 4),
                sell(Items.EXPERIENCE_BOTTLE, 4, Items.EMERALD, 6, 8),
                sell(Items.ENDER_PEARL, 2, Items.EMERALD, 6, 8),
                sell(Items.BLAZE_ROD, 2, Items.EMERALD, 8, 6),
                sell(Items.SPYGLASS, 1, Items.EMERALD, 6, 3),
                sell(Items.EMERALD_BLOCK, 1, Items.DIAMOND, 6, 3),
                sell(Items.AMETHYST_CLUSTER, 2, Items.EMERALD, 5, 6),
                sell(Items.ECHO_SHARD, 1, Items.EMERALD, 16, 2),
                // the mod's own items, with vanilla fallbacks
                sell(item("aoso_vessels:cannon", Items.TNT), 1, Items.EMERALD, 12, 3),
                sell(item("aoso_vessels:cannonball", Items.FIRE_CHARGE), 8, Items.EMERALD, 6, 6),
                sell(item("aoso_vessels:envelope", Items.PHANTOM_MEMBRANE), 1, Items.EMERALD, 10, 2),
                sell(item("aoso_vessels:burner", Items.BLAST_FURNACE), 1, Items.EMERALD, 12, 2)
        ));
        // Collections.shuffle takes a java.util.Random, so one is seeded from the entity's
        // RandomSource to tie the pick to it.
        Collections.shuffle(rare, new Random(random.nextLong()));
        // Takes the first six after shuffling; the size check stops at the pool's end if it holds
        // fewer than six.
        for (int i = 0; i < 6 && i < rare.size(); i++) {
            offers.add(rare.get(i));
        }
    }

    @Override
    protected void rewardTradeXp(MerchantOffer offer) {
        // Trades that reward experience drop one orb worth 3 to 7 points, half a block above the
        // merchant's feet.
        if (offer.shouldRewardExp()) {
            level().addFreshEntity(new ExperienceOrb(level(), getX(), getY() + 0.5, getZ(),
                    3 + random.nextInt(5)));
        }
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Countdown and despawn run only on the server; clients stop here after the normal tick.
        if (!(level() instanceof ServerLevel serverLevel)) return;
        // While a player is trading the countdown pauses, so this timer never removes the merchant
        // mid-trade.
        if (isTrading()) return;
        // The decrement runs on every server tick outside a trade, so after reaching zero the
        // count keeps falling while players stay near; removal waits until none is within 48
        // blocks.
        if (--roadLeft <= 0 && serverLevel.getNearestPlayer(this, 48) == null) {
            // The ridden cart is discarded with the merchant so no empty Vehicle is left behind; a
            // mount that is not a Vehicle stays.
            if (getVehicle() instanceof Vehicle cart) {
                cart.discard();
            }
            discard();
        }
    }

    @Override
    public boolean removeWhenFarAway(double distanceSq) {
        // Turns off distance-based despawning, leaving removal to the countdown in aiStep.
        return false;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putInt("Variant", variant());
        out.putInt("RoadLeft", roadLeft);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        setVariant(in.getIntOr("Variant", 0));
        // Missing keys fall back to skin 0 and a full 24000-tick countdown.
        roadLeft = in.getIntOr("RoadLeft", 24_000);
    }

    @Override protected @Nullable SoundEvent getAmbientSound() {
        // While trading it plays the trade sound instead of the idle one; every sound here reuses
        // the wandering trader's.
        return isTrading() ? SoundEvents.WANDERING_TRADER_TRADE : SoundEvents.WANDERING_TRADER_AMBIENT;
    }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.WANDERING_TRADER_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.WANDERING_TRADER_DEATH; }
    @Override protected SoundEvent getTradeUpdatedSound(boolean valid) {
        return valid ? SoundEvents.WANDERING_TRADER_YES : SoundEvents.WANDERING_TRADER_NO;
    }
    @Override public SoundEvent getNotifyTradeSound() { return SoundEvents.WANDERING_TRADER_YES; }
}
