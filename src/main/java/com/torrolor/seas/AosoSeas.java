/*
 * Entry point of the aoso_seas mod, which registers six mob types, a doubloon item, one spawn egg
 * per mob and a creative tab, then wires up attributes, tick and hurt handlers and an operator
 * command. The deferred registers are filled by the static field initializers and only take effect
 * once the constructor binds them to the mod event bus. The command's ship() finds open water
 * ahead of the caller through Fleet, checks difficulty and launches either a pirate or a merchant
 * ship there, while the scouts subcommand delegates to Scouts.party.
 */
package com.torrolor.seas;

import com.torrolor.seas.client.SeasClient;
import com.torrolor.seas.entity.MerchantCaptain;
import com.torrolor.seas.entity.Pirate;
import com.torrolor.seas.entity.PirateCaptain;
import com.torrolor.seas.entity.Sailor;
import com.torrolor.seas.entity.Scout;
import com.torrolor.seas.entity.ScoutCaptain;
import com.torrolor.seas.entity.Seafarer;
import com.torrolor.seas.ship.Fleet;
import com.torrolor.vessels.vehicle.Vehicle;

import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod("aoso_seas")
public final class AosoSeas {

	public static final String MODID = "aoso_seas";

	/**
	 * These three registers only collect entries; nothing is registered until the constructor
	 * calls register(bus) on each.
	 */
	public static final DeferredRegister.Entities ENTITIES = DeferredRegister.createEntities(MODID);
	public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
	public static final DeferredRegister<CreativeModeTab> TABS =
		DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

	/** Texture variants per mob. */
	public static final Map<String, Integer> VARIANTS = Map.of(
		"sailor", 6, "merchant_captain", 3,
		"pirate", 8, "pirate_captain", 3,
		"scout", 4, "scout_captain", 2);

	/**
	 * All six mob types share a 0.6 by 1.95 hitbox with eyes at 1.62; only the two pirate types
	 * use the MONSTER category, the rest are MISC.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<Sailor>> SAILOR =
		ENTITIES.registerEntityType("sailor", Sailor::new, MobCategory.MISC,
			t -> t.sized(0.6F, 1.95F).eyeHeight(1.62F).clientTrackingRange(10));

	public static final DeferredHolder<EntityType<?>, EntityType<MerchantCaptain>> MERCHANT_CAPTAIN =
		ENTITIES.registerEntityType("merchant_captain", MerchantCaptain::new, MobCategory.MISC,
			t -> t.sized(0.6F, 1.95F).eyeHeight(1.62F).clientTrackingRange(10));

	public static final DeferredHolder<EntityType<?>, EntityType<Pirate>> PIRATE =
		ENTITIES.registerEntityType("pirate", Pirate::new, MobCategory.MONSTER,
			t -> t.sized(0.6F, 1.95F).eyeHeight(1.62F).clientTrackingRange(10));

	public static final DeferredHolder<EntityType<?>, EntityType<PirateCaptain>> PIRATE_CAPTAIN =
		ENTITIES.registerEntityType("pirate_captain", PirateCaptain::new, MobCategory.MONSTER,
			t -> t.sized(0.6F, 1.95F).eyeHeight(1.62F).clientTrackingRange(10));

	public static final DeferredHolder<EntityType<?>, EntityType<Scout>> SCOUT =
		ENTITIES.registerEntityType("scout", Scout::new, MobCategory.MISC,
			t -> t.sized(0.6F, 1.95F).eyeHeight(1.62F).clientTrackingRange(10));

	public static final DeferredHolder<EntityType<?>, EntityType<ScoutCaptain>> SCOUT_CAPTAIN =
		ENTITIES.registerEntityType("scout_captain", ScoutCaptain::new, MobCategory.MISC,
			t -> t.sized(0.6F, 1.95F).eyeHeight(1.62F).clientTrackingRange(10));

	public static final DeferredItem<Item> DOUBLOON =
		ITEMS.registerItem("doubloon", Item::new, p -> p.rarity(Rarity.UNCOMMON));

	/**
	 * These initializers must come after the entity holders above, since each egg item captures
	 * its holder.
	 */
	public static final DeferredItem<SpawnEggItem> SAILOR_EGG = egg("sailor", SAILOR);
	public static final DeferredItem<SpawnEggItem> MERCHANT_CAPTAIN_EGG = egg("merchant_captain", MERCHANT_CAPTAIN);
	public static final DeferredItem<SpawnEggItem> PIRATE_EGG = egg("pirate", PIRATE);
	public static final DeferredItem<SpawnEggItem> PIRATE_CAPTAIN_EGG = egg("pirate_captain", PIRATE_CAPTAIN);
	public static final DeferredItem<SpawnEggItem> SCOUT_EGG = egg("scout", SCOUT);
	public static final DeferredItem<SpawnEggItem> SCOUT_CAPTAIN_EGG = egg("scout_captain", SCOUT_CAPTAIN);

	/**
	 * The displayItems order is the order the items appear in the tab, with the doubloon first and
	 * also used as the icon.
	 */
	public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = TABS.register("seas", () -> CreativeModeTab.builder()
		.title(Component.translatable("itemGroup.aoso_seas"))
		.icon(() -> new ItemStack(DOUBLOON.get()))
		.displayItems((params, out) -> {
			out.accept(DOUBLOON.get());
			out.accept(SAILOR_EGG.get());
			out.accept(MERCHANT_CAPTAIN_EGG.get());
			out.accept(PIRATE_EGG.get());
			out.accept(PIRATE_CAPTAIN_EGG.get());
			out.accept(SCOUT_EGG.get());
			out.accept(SCOUT_CAPTAIN_EGG.get());
		})
		.build());

	/**
	 * The item id is the mob id plus a suffix, so "sailor" becomes "sailor_spawn_egg"; type.get()
	 * runs inside the factory, so the entity type is resolved only when the item is built, not
	 * when this method is called.
	 */
	private static <T extends Mob> DeferredItem<SpawnEggItem> egg(
			String id, DeferredHolder<EntityType<?>, EntityType<T>> type) {
		return ITEMS.registerItem(id + "_spawn_egg", p -> new SpawnEggItem(p.spawnEgg(type.get())));
	}

	public AosoSeas(IEventBus bus) {
		// Entities, items and tabs go on the mod bus, while ticks, hurt events and commands go on
		// the game bus (NeoForge.EVENT_BUS) below.
		ENTITIES.register(bus);
		ITEMS.register(bus);
		TABS.register(bus);
		bus.addListener(AosoSeas::attributes);
		// Fleet.init runs before its tick and hurt listeners are added, so any state it sets up
		// exists before the first server tick.
		Fleet.init();
		NeoForge.EVENT_BUS.addListener(Fleet::tick);
		NeoForge.EVENT_BUS.addListener(Scouts::tick);
		NeoForge.EVENT_BUS.addListener(Fleet::hurt);
		NeoForge.EVENT_BUS.addListener(AosoSeas::commands);
		// Client-side setup is only reached on the physical client, so a dedicated server never
		// touches SeasClient.
		if (FMLEnvironment.getDist() == Dist.CLIENT) {
			SeasClient.init(bus);
		}
	}

	/**
	 * Each of the six entity types registered above gets its attribute set here; pirates and
	 * captains differ only in the numbers passed to the shared builders.
	 */
	private static void attributes(EntityAttributeCreationEvent event) {
		event.put(SAILOR.get(), Seafarer.attributes(24.0, 4.0, 0.3D).build());
		event.put(MERCHANT_CAPTAIN.get(), MerchantCaptain.attributes().build());
		event.put(PIRATE.get(), Pirate.attributes(26.0, 5.0).build());
		event.put(PIRATE_CAPTAIN.get(), Pirate.attributes(80.0, 9.0).build());
		event.put(SCOUT.get(), Seafarer.attributes(26.0, 5.0, 0.32D).build());
		event.put(SCOUT_CAPTAIN.get(), Seafarer.attributes(40.0, 7.0, 0.32D).build());
	}

	private static void commands(RegisterCommandsEvent event) {
		// Builds /aoso_seas with subcommands pirate, merchant and scouts, all limited to
		// gamemaster permission level.
		event.getDispatcher().register(Commands.literal("aoso_seas")
			.requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
			.then(Commands.literal("pirate")
				.executes(ctx -> ship(ctx.getSource(), true)))
			.then(Commands.literal("merchant")
				.executes(ctx -> ship(ctx.getSource(), false)))
			.then(Commands.literal("scouts")
				.executes(ctx -> {
					CommandSourceStack src = ctx.getSource();
					// Scouts are placed 10 to 23 blocks from the source, much closer than the 40
					// to 80 used by the timer, and the command returns 1 only when a captain
					// spawned.
					ScoutCaptain cap = Scouts.party(src.getLevel(), BlockPos.containing(src.getPosition()),
						src.getLevel().getRandom(), 10, 24);
					src.sendSuccess(() -> Component.literal(cap == null
						? "no room for a party here" : "a scouting party at " + cap.blockPosition().toShortString()), true);
					return cap == null ? 0 : 1;
				})));
	}

	/**
	 * Returns 0 when no water is found, when a pirate is asked for on Peaceful, or when launch
	 * yields no vehicle, and 1 otherwise.
	 */
	private static int ship(CommandSourceStack src, boolean pirate) {
		ServerLevel level = src.getLevel();
		Vec3 at = src.getPosition();
		float yaw = src.getRotation().y;
		// Degrees to radians; with yaw 0 the sine term is 0 and the cosine term is 1, so a pirate
		// target lands 60 blocks toward +z of the source.
		double rad = yaw * Mth.DEG_TO_RAD;
		// ahead of where the source faces
		double off = pirate ? 60.0 : 45.0;
		// The target is one block below sea level, so the search starts in the water column rather
		// than at the surface.
		BlockPos want = BlockPos.containing(at.x - Math.sin(rad) * off, level.getSeaLevel() - 1, at.z + Math.cos(rad) * off);
		// Searches up to 96 blocks around the target; a null result means no spot with the room
		// reported by Fleet.room for that ship kind.
		BlockPos spot = Fleet.findSea(level, want, 96, pirate);
		if (spot == null) {
			src.sendFailure(Component.literal("no open sea near enough here (she needs "
				+ Fleet.room(pirate) + " blocks of deep water about her)"));
			return 0;
		}
		// This check comes after the sea search, so on Peaceful a pirate request with no water
		// nearby reports the water failure instead.
		if (pirate && level.getDifficulty() == Difficulty.PEACEFUL) {
			src.sendFailure(Component.literal("no pirates sail in a peaceful world"));
			return 0;
		}
		// bow facing you
		float face = (float) (Mth.atan2(at.z - spot.getZ(), at.x - spot.getX()) * Mth.RAD_TO_DEG) - 90.0F;
		Vehicle vehicle = Fleet.launch(level, spot, face, pirate);
		if (vehicle == null) {
			src.sendFailure(Component.literal("no ship could be launched at " + spot.toShortString()));
			return 0;
		}
		src.sendSuccess(() -> Component.literal((pirate ? "a pirate galleon" : "a merchant cog")
			+ " at " + spot.toShortString()), true);
		return 1;
	}

	/**
	 * Prefixes the mod namespace, so id("pirate") yields aoso_seas:pirate.
	 */
	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MODID, path);
	}
}
