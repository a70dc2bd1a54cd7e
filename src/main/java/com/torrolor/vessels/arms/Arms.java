/*
 * Registers steel materials, four ores, one weapon item per Weapon profile and a four-piece armour
 * set per Harness, all from static initializers that Vessels triggers through init before
 * attaching the shared registers. Each item holder is also appended to TAB, which the arms
 * creative tab lists. Weapon profiles feed both the item properties and the main-hand attribute
 * modifiers. Once the items exist, onHurt and onShield look up the attacker's main-hand ArmsWeapon
 * through held and adjust damage or shield blocking by its kind.
 */
package com.torrolor.vessels.arms;

import com.torrolor.vessels.VRegistry;
import com.torrolor.vessels.Vessels;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Steel, its ores, the twelve weapon kinds and the four armour harnesses.
 */
public final class Arms {

    /**
     * item() and ore() fill this during static setup, so it has to be declared before any field
     * that registers. Static initializers run in textual order, which gives the tab order: four
     * material items, four ore block items, twelve weapons, then each harness's helmet,
     * chestplate, leggings and boots.
     */
    public static final List<Supplier<? extends ItemLike>> TAB = new ArrayList<>();

    public static final DeferredItem<Item>
            STEEL_INGOT = item("steel_ingot", Lore::new, p -> p),
            STEEL_NUGGET = item("steel_nugget", Lore::new, p -> p),
            MAIL_RINGS = item("mail_rings", Lore::new, p -> p),
            RAW_STEEL = item("raw_steel", Lore::new, p -> p);

    // ── Steel ore ───────────────────────────────────────────────────────
    // Each ore copies the properties of the vanilla block it resembles,
    // needs the correct tool and drops 1-3 experience.
    public static final DeferredBlock<DropExperienceBlock>
            STEEL_ORE = ore("steel_ore", Blocks.DIAMOND_ORE),
            DEEPSLATE_STEEL_ORE = ore("deepslate_steel_ore",
                    Blocks.DEEPSLATE_DIAMOND_ORE),
            NETHER_STEEL_ORE = ore("nether_steel_ore",
                    Blocks.NETHER_GOLD_ORE),
            END_STEEL_ORE = ore("end_steel_ore",
                    Blocks.END_STONE);

    /**
     * Registers the block and a plain block item for it. ofFullCopy takes every property of the
     * template block, then requiresCorrectToolForDrops and strength override it: hardness is 4.5
     * when copying deepslate diamond ore and 3.0 otherwise, with blast resistance 3.0 in every
     * case.
     */
    private static DeferredBlock<
            DropExperienceBlock> ore(
            String name, Block like) {
        var b = VRegistry.BLOCKS.registerBlock(name,
                p -> new DropExperienceBlock(
                        UniformInt.of(1, 3), p),
                () -> BlockBehaviour.Properties
                        .ofFullCopy(like).requiresCorrectToolForDrops()
                        .strength(like == Blocks
                                .DEEPSLATE_DIAMOND_ORE ? 4.5F : 3.0F, 3.0F));
        // Block items bypass item(), so they are added to TAB here.
        TAB.add(VRegistry.ITEMS.registerSimpleBlockItem(b));
        return b;
    }

    // ── Tiers ───────────────────────────────────────────────────────────
    public static final TagKey<Item> STEEL_REPAIR =
            TagKey.create(Registries.ITEM, Vessels.id("steel_repair"));
    /**
     * Gambeson armour repairs with items in this tag; every other harness and the steel tool
     * material use STEEL_REPAIR.
     */
    public static final TagKey<Item> GAMBESON_REPAIR =
            TagKey.create(Registries.ITEM, Vessels.id("gambeson_repair"));

    // Mines at the iron tier, with 1100 uses and speed 7.
    public static final ToolMaterial STEEL = new ToolMaterial(
            BlockTags.INCORRECT_FOR_IRON_TOOL, 1100, 7.0F, 0.0F, 14, STEEL_REPAIR);

    // ── Weapons ─────────────────────────────────────────────────────────
    public enum Weapon {
        //            damage speed reach  combat
        LONGSWORD   (8.0F, 1.5F, 0.5F, "sword"),
        GREATSWORD  (11.0F, 0.9F, 1.0F, "greatsword"),
        DAGGER      (4.5F, 2.6F, -0.5F, "dagger"),
        FALCHION    (7.5F, 1.6F, 0.0F, "sword"),
        BATTLE_AXE  (10.0F, 0.9F, 0.0F, "axe"),
        WAR_HAMMER  (9.5F, 0.85F, 0.0F, "hammer"),
        MACE        (8.5F, 1.0F, 0.0F, "hammer"),
        MORNING_STAR(9.0F, 0.95F, 0.0F, "hammer"),
        FLAIL       (9.0F, 0.9F, 0.5F, "chain"),
        SPEAR       (7.0F, 1.25F, 1.0F, "spear"),
        HALBERD     (10.0F, 0.85F, 1.5F, "spear"),
        LANCE       (6.0F, 0.8F, 2.0F, "spear");

        /**
         * Total main-hand damage. The modifier stores damage - 1 because a player's base attack
         * damage is 1, so a longsword's 8.0 becomes +7.
         */
        public final float damage;
        /**
         * Attacks per second, stored as speed - 4 against the player's base of 4; for example 1.5
         * becomes -2.5.
         */
        public final float speed;
        /**
         * Negative values shorten reach, and zero adds no range modifier at all.
         */
        public final float reach;        // bonus blocks
        public final String combat;

        Weapon(float damage, float speed, float reach, String combat) {
            this.damage = damage;
            this.speed = speed;
            this.reach = reach;
            this.combat = combat;
        }

        public String id() { return name().toLowerCase(Locale.ROOT); }
    }

    public static final Map<Weapon, DeferredItem<Item>> WEAPONS = new EnumMap<>(Weapon.class);
    static {
        for (Weapon w : Weapon.values()) {
            final boolean breaksGuard = w == Weapon.BATTLE_AXE || w == Weapon.WAR_HAMMER;
            WEAPONS.put(w, item(w.id(), p -> new ArmsWeapon(w, p), p -> {
                // The battle axe gets axe properties and every other weapon gets sword properties,
                // each from the STEEL material with the same adjusted damage and speed values that
                // attributes() uses.
                Item.Properties q = w == Weapon.BATTLE_AXE
                        ? p.axe(STEEL, w.damage - 1F, w.speed - 4F)
                        : p.sword(STEEL, w.damage - 1F, w.speed - 4F);
                // Setting attributes after sword or axe replaces the modifiers those set with the
                // ones from attributes(w), which can add reach.
                q.attributes(attributes(w));
                // Battle axes and war hammers disable a shield they hit.
                q.component(DataComponents.WEAPON,
                        new net.minecraft.world.item.component.Weapon(1, breaksGuard ? 5.0F : 0.0F));
                q.rarity(w == Weapon.GREATSWORD || w == Weapon.HALBERD || w == Weapon.LANCE
                        ? Rarity.UNCOMMON : Rarity.COMMON);
                return q;
            }));
        }
    }

    /** Main-hand damage, speed and reach modifiers. */
    private static ItemAttributeModifiers attributes(Weapon w) {
        // The modifiers reuse vanilla's base_attack_damage and base_attack_speed ids, the ids
        // vanilla weapons use for their own base values. For a halberd this gives +9 damage, 0.85
        // - 4 = -3.15 speed and +1.5 interaction range, all for the main hand only.
        var b = ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(
                        Identifier.withDefaultNamespace("base_attack_damage"),
                        w.damage - 1F, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED, new AttributeModifier(
                        Identifier.withDefaultNamespace("base_attack_speed"),
                        w.speed - 4F, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND);
        // Only weapons with a reach bonus or malus get a range modifier.
        if (w.reach != 0F)
            b.add(Attributes.ENTITY_INTERACTION_RANGE, new AttributeModifier(
                            Vessels.id("weapon_reach"), w.reach,
                            AttributeModifier.Operation.ADD_VALUE),
                    EquipmentSlotGroup.MAINHAND);
        return b.build();
    }

    // ── Armour ──────────────────────────────────────────────────────────
    public enum Harness {
        //            defense boots/legs/torso/helm/body toughness knockback durability sound
        KNIGHT (new int[]{3, 7, 8, 3, 12}, 3.5F, 0.10F, 32, SoundEvents.ARMOR_EQUIP_IRON),
        CRUSADER(new int[]{2, 5, 7, 2, 10}, 2.0F, 0.05F, 26, SoundEvents.ARMOR_EQUIP_CHAIN),
        NORMAN (new int[]{2, 6, 7, 2, 10}, 2.5F, 0.05F, 28, SoundEvents.ARMOR_EQUIP_CHAIN),
        GAMBESON(new int[]{1, 3, 4, 1, 5}, 0.5F, 0.0F, 12, SoundEvents.ARMOR_EQUIP_LEATHER);

        /**
         * The static block below reads these by index as boots, leggings, chestplate, helmet,
         * body, so each array needs five entries.
         */
        final int[] defense;
        final float toughness, knockback;
        /**
         * A durability multiplier: the game multiplies it by a per-piece base, so a knight
         * chestplate gets 32 × 16 = 512 uses.
         */
        final int durability;
        final Holder<SoundEvent> sound;

        Harness(int[] defense, float toughness, float knockback, int durability,
                Holder<SoundEvent> sound) {
            this.defense = defense;
            this.toughness = toughness;
            this.knockback = knockback;
            this.durability = durability;
            this.sound = sound;
        }

        public String id() { return name().toLowerCase(Locale.ROOT); }
    }

    public static final Map<Harness, ArmorMaterial> MATERIALS = new EnumMap<>(Harness.class);
    /**
     * Holds the four wearable pieces of each harness, keyed by armour type; BODY has a defense
     * value in the material but gets no item here.
     */
    public static final Map<Harness, Map<ArmorType, DeferredItem<Item>>> ARMOUR = new EnumMap<>(Harness.class);
    static {
        for (Harness h : Harness.values()) {
            Map<ArmorType, Integer> defense = new EnumMap<>(ArmorType.class);
            defense.put(ArmorType.BOOTS, h.defense[0]);
            defense.put(ArmorType.LEGGINGS, h.defense[1]);
            defense.put(ArmorType.CHESTPLATE, h.defense[2]);
            defense.put(ArmorType.HELMET, h.defense[3]);
            defense.put(ArmorType.BODY, h.defense[4]);

            // Enchantability is 15 for gambeson and 12 otherwise. The asset key
            // aoso_vessels:<harness id> under the equipment asset root, for example
            // aoso_vessels:knight, selects the equipment asset used when the piece is worn.
            ArmorMaterial m = new ArmorMaterial(h.durability, defense,
                    h == Harness.GAMBESON ? 15 : 12, h.sound, h.toughness, h.knockback,
                    h == Harness.GAMBESON ? GAMBESON_REPAIR : STEEL_REPAIR,
                    ResourceKey.create(
                            EquipmentAssets.ROOT_ID,
                            Vessels.id(h.id())));
            MATERIALS.put(h, m);

            Map<ArmorType, DeferredItem<Item>> set = new EnumMap<>(ArmorType.class);
            // Only the four humanoid slots get items, registered helmet first, which fixes their
            // order in TAB.
            for (ArmorType t : new ArmorType[]{ArmorType.HELMET, ArmorType.CHESTPLATE,
                    ArmorType.LEGGINGS, ArmorType.BOOTS}) {
                // Builds names such as knight_helmet; default only ever sees BOOTS because the
                // loop lists exactly four types.
                String name = h.id() + "_" + switch (t) {
                    case HELMET -> "helmet";
                    case CHESTPLATE -> "chestplate";
                    case LEGGINGS -> "leggings";
                    default -> "boots";
                };
                set.put(t, item(name, Item::new, p -> p.humanoidArmor(m, t)));
            }
            ARMOUR.put(h, set);
        }
    }

    private Arms() {}

    /** Forces class loading so the static registrations above run. */
    public static void init() {}

    // ── Post-hit specials ───────────────────────────────────────────────
    /** The held weapon's profile if it is an Arms weapon, otherwise null. */
    private static Weapon held(Entity e) {
        // Returns null for an entity that is null or not living, since instanceof fails on null,
        // and also when the main hand holds anything but an ArmsWeapon.
        return e instanceof LivingEntity le
                && le.getMainHandItem().getItem() instanceof ArmsWeapon w ? w.kind : null;
    }

    /**
     * Weapon specials on a direct melee hit: daggers double from behind,
     * falchions bite light armour, hammers and maces scale with armour, the
     * morning star slows, a mounted lance adds its mount's speed.
     */
    public static void onHurt(
            LivingIncomingDamageEvent event) {
        DamageSource src = event.getSource();
        Entity attacker = src.getDirectEntity();
        // Requires the direct entity to be living and to be the same entity the source credits,
        // which rules out projectiles and hits where some other entity gets the credit.
        if (!(attacker instanceof LivingEntity la) || src.getEntity() != attacker) return;
        Weapon w = held(la);
        if (w == null) return;
        LivingEntity target = event.getEntity();
        // Starts from the amount as it stands when this listener runs; each case adjusts it, and
        // the result is written back at the end.
        float dmg = event.getAmount();
        switch (w) {
            case DAGGER -> {
                // From behind: the attacker lies opposite the victim's gaze.
                Vec3 look = target.getViewVector(1F)
                        .multiply(1, 0, 1).normalize();
                // Both vectors are flattened to the horizontal plane and normalized. A zero-length
                // one, such as a victim looking straight up or an attacker at the same x and z,
                // normalizes to zero and gives no bonus.
                Vec3 to = attacker.position()
                        .subtract(target.position()).multiply(1, 0, 1).normalize();
                // A dot below -0.3 means the attacker sits more than about 107 degrees from where
                // the victim faces; directly behind gives -1, which turns 6 damage into 12.
                if (look.dot(to) < -0.3) dmg *= 2.0F;
            }
            // For example, armour 5 turns 7 damage into 9, while armour 6 or more adds nothing.
            case FALCHION -> {
                // Light armour is the falchion's quarry.
                if (target.getArmorValue() < 6) dmg += 2.0F;
            }
            // Scales with the target's armour points: armour 20 adds 7 for the war hammer and 4.4
            // for the mace.
            case WAR_HAMMER -> dmg += target.getArmorValue() * 0.35F;
            case MACE -> dmg += target.getArmorValue() * 0.22F;
            case MORNING_STAR -> {
                target.addEffect(new MobEffectInstance(
                        MobEffects.SLOWNESS, 40, 0), attacker);
            }
            case LANCE -> {
                // Couched on something that moves: ride speed becomes punch.
                if (attacker.getVehicle() != null) {
                    // Horizontal mount speed in blocks per tick times 30, capped at 18, which is
                    // reached at 0.6; for example 0.3 adds 9.
                    double v = attacker.getVehicle().getDeltaMovement().horizontalDistance();
                    dmg += (float) Math.min(18.0, v * 30.0);
                }
            }
            default -> { }
        }
        event.setAmount(dmg);
    }

    /** A flail hit is never blocked by a shield. */
    public static void onShield(
            LivingShieldBlockEvent event) {
        // The direct entity may be null or not living; held then returns null, so the check simply
        // fails.
        Entity attacker = event.getDamageSource().getDirectEntity();
        // Only ever clears blocking; for other weapons the blocked state stays as earlier handlers
        // left it.
        if (held(attacker) == Weapon.FLAIL) event.setBlocked(false);
    }

    // ── The weapon item ─────────────────────────────────────────────────
    /** A weapon item with a translated description tooltip. */
    public static class ArmsWeapon extends Item {

        public final Weapon kind;

        ArmsWeapon(Weapon kind, Properties p) {
            super(p);
            this.kind = kind;
        }

        @Override
        public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay display,
                Consumer<Component> tip, TooltipFlag flag) {
            // The key follows item.<mod>.<id>.desc, for example item.aoso_vessels.longsword.desc,
            // which matches the registered item name.
            tip.accept(Component.translatable(
                            "item." + Vessels.MODID + "." + kind.id() + ".desc")
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    // ── Plain items with a description tooltip ──────────────────────────
    public static class Lore extends Item {

        Lore(Properties p) { super(p); }

        @Override
        public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay display,
                Consumer<Component> tip, TooltipFlag flag) {
            // Appends .desc to the item's own description key, for example
            // item.aoso_vessels.steel_ingot.desc.
            tip.accept(Component.translatable(getDescriptionId() + ".desc")
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    /**
     * Registers through the shared item register, where props adjusts the properties before the
     * item factory receives them. The holder is then appended to TAB, so every item made here
     * appears in the arms tab.
     */
    private static <I extends Item> DeferredItem<I> item(
            String name, Function<Item.Properties, ? extends I> item,
            UnaryOperator<Item.Properties> props) {
        DeferredItem<I> h = VRegistry.ITEMS.registerItem(name, item, props);
        TAB.add(h);
        return h;
    }
}
