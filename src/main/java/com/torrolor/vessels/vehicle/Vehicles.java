/*
 * Registers, through VRegistry's deferred registers, one entity type and one placing item per
 * VehicleKind. After them come the loose part items, the field cannon item, and entity types for
 * field cannons, cannonballs and plane bullets. Java runs static initializers in text order, so
 * the maps and PARTS exist before the loop runs and every vehicle entry is queued before any part.
 * VehicleItem looks up its entity type by kind in TYPES.
 */
package com.torrolor.vessels.vehicle;

import com.torrolor.vessels.VRegistry;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;

/** 载具、散件与相关实体类型的注册。 */
public final class Vehicles {
    private Vehicles() {
    }

    /**
     * EnumMaps keyed by kind, filled once in the static block with one entry per kind.
     */
    public static final Map<VehicleKind, DeferredHolder<EntityType<?>, EntityType<Vehicle>>> TYPES = new EnumMap<>(VehicleKind.class);
    public static final Map<VehicleKind, DeferredItem<Item>> ITEMS = new EnumMap<>(VehicleKind.class);
    /**
     * Holds the part items and the cannon item in registration order; vehicle items are never
     * added here.
     */
    public static final List<Supplier<? extends ItemLike>> PARTS = new ArrayList<>();

    // 各载具的实体类型和物品,先于散件注册
    static {
        for (VehicleKind k : VehicleKind.values()) {
            // The factory captures k, so every Vehicle built from this type knows its kind. Ground
            // kinds get tracking range 10 and the rest 16, and updateInterval(1) sends updates
            // every tick.
            TYPES.put(k, VRegistry.ENTITIES.register(k.id(), () -> EntityType.Builder.of((EntityType<Vehicle> t, Level l) -> new Vehicle(t, l, k), MobCategory.MISC)
                    .sized(k.width, k.height).clientTrackingRange(k.medium == VehicleKind.Medium.GROUND ? 10 : 16).updateInterval(1)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("aoso_vessels", k.id())))));
            // Vehicle items stack to one. GALLEON and WAR_AIRSHIP are rare, CARRIAGE is common and
            // the rest are uncommon.
            ITEMS.put(k, VRegistry.ITEMS.registerItem(k.id(), p -> new VehicleItem(k, p.stacksTo(1).rarity(k == VehicleKind.GALLEON || k == VehicleKind.WAR_AIRSHIP ? Rarity.RARE : k == VehicleKind.CARRIAGE ? Rarity.COMMON : Rarity.UNCOMMON))));
        }
    }

    // 船/载具散件
    public static final DeferredItem<Item> WHEEL = part("wheel");
    public static final DeferredItem<Item> SAIL = part("sail");
    public static final DeferredItem<Item> CANNON = register("cannon", p -> new CannonItem(p.stacksTo(16))); // 在方块顶面右键放置野战炮
    public static final DeferredItem<Item> ENVELOPE = part("envelope");
    public static final DeferredItem<Item> BURNER = part("burner");
    public static final DeferredItem<Item> PROPELLER = part("propeller");
    public static final DeferredItem<Item> CANNONBALL = part("cannonball");
    public static final DeferredHolder<EntityType<?>, EntityType<FieldCannon>> FIELD_CANNON = VRegistry.ENTITIES.register("field_cannon",
            () -> EntityType.Builder.of(FieldCannon::new, MobCategory.MISC).sized(1.3f, 1.1f).clientTrackingRange(10).build(
                    ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("aoso_vessels", "field_cannon"))));
    public static final DeferredHolder<EntityType<?>, EntityType<Cannonball>> CANNONBALL_ENTITY = VRegistry.ENTITIES.register("cannonball",
            () -> EntityType.Builder.<Cannonball>of(Cannonball::new, MobCategory.MISC).sized(0.4f, 0.4f).clientTrackingRange(8).updateInterval(1).build(
                    ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("aoso_vessels", "cannonball"))));
    public static final DeferredHolder<EntityType<?>, EntityType<PlaneBullet>> PLANE_BULLET = VRegistry.ENTITIES.register("plane_bullet",
            () -> EntityType.Builder.<PlaneBullet>of(PlaneBullet::new, MobCategory.MISC).sized(0.2f, 0.2f).clientTrackingRange(16).updateInterval(1).noLootTable().build(
                    ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("aoso_vessels", "plane_bullet"))));

    /**
     * Calling this loads the class, which runs every registration in this class in the order
     * above.
     */
    public static void init() {
    }

    /**
     * Every item registered through here is also appended to PARTS.
     */
    private static DeferredItem<Item> register(String name, Function<Item.Properties, ? extends Item> f) {
        DeferredItem<Item> h = VRegistry.ITEMS.registerItem(name, f);
        PARTS.add(h);
        return h;
    }

    private static DeferredItem<Item> part(String name) {
        // Cannonballs stack to 16 and the other parts to 64.
        return register(name, p -> new Part(p.stacksTo(name.equals("cannonball") ? 16 : 64)));
    }

    /** 散件:提示里带描述。 */
    public static class Part extends Item {
        Part(Properties p) {
            super(p);
        }

        @Override
        public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay tooltipDisplay, Consumer<Component> tip, TooltipFlag flag) {
            // The text key is the item's description id with .desc appended.
            tip.accept(Component.translatable(getDescriptionId() + ".desc").withStyle(ChatFormatting.GRAY));
        }
    }

    /** 野战炮物品:只能点在方块顶面放置。 */
    public static class CannonItem extends Part {
        CannonItem(Properties p) {
            super(p);
        }

        @Override
        public InteractionResult useOn(UseOnContext ctx) {
            Level l = ctx.getLevel();
            // Any face other than the top returns PASS without placing anything.
            if (ctx.getClickedFace() != Direction.UP) return InteractionResult.PASS;
            if (l instanceof ServerLevel sl) {
                Vec3 at = ctx.getClickLocation();
                FieldCannon c = FIELD_CANNON.get().create(sl, EntitySpawnReason.TRIGGERED);
                if (c == null) return InteractionResult.FAIL;
                // With no player in the context, the cannon faces yaw 0.
                float yaw = ctx.getPlayer() != null ? ctx.getPlayer().getYRot() : 0;
                c.snapTo(at.x, at.y, at.z, yaw, 0);
                // The new cannon itself is excluded from the check, so only its own box against
                // the world decides placement.
                if (!sl.noCollision(c, c.getBoundingBox())) return InteractionResult.FAIL;
                sl.addFreshEntity(c);
                sl.playSound(null, at.x, at.y, at.z, SoundEvents.ANVIL_PLACE, SoundSource.BLOCKS, 0.7f, 0.8f);
                // Creative players keep the item, while a use with no player always consumes it.
                if (ctx.getPlayer() == null || !ctx.getPlayer().getAbilities().instabuild) ctx.getItemInHand().shrink(1);
                return InteractionResult.CONSUME;
            }
            // The client returns SUCCESS without spawning anything; the server places the cannon
            // and returns CONSUME.
            return InteractionResult.SUCCESS;
        }
    }
}
