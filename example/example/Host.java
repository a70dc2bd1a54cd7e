// Does the host's part: loads both mods, fires their registration and setup events, runs a world
// and starts each job as a player would. The host itself is the stand-in under stubs/.
package example;

import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.torrolor.seas.AosoSeas;
import com.torrolor.vessels.Vessels;
import com.torrolor.vessels.vehicle.VehicleKind;
import com.torrolor.vessels.vehicle.Vehicles;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatterns;
import net.minecraft.world.level.block.state.BlockState;
import com.torrolor.vessels.net.VNet;
import com.torrolor.vessels.vehicle.Vehicle;
import java.io.BufferedReader;
import java.io.IOException;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventBus;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Host is driven one text line at a time through step, and every step works on the same server,
 * player list and, with the client, the same ClientLevel and Minecraft instance, so each line sees
 * what earlier lines left behind.
 */
public final class Host {
    /**
     * Empty until the constructor's last step posts RegisterCommandsEvent with it; run executes
     * lines against it.
     */
    final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    /**
     * Assigned once in the constructor, after the terrain exists and every registration event has
     * been posted.
     */
    final MinecraftServer server;
    /** With the client: one renderer per entity type, made from the mods' registered providers. */
    final Map<net.minecraft.world.entity.EntityType<?>, net.minecraft.client.renderer.entity.EntityRenderer<?, ?>> renderers = new java.util.HashMap<>();
    /**
     * Filled only when built with the client; the key step sets one down and clientTick sets all
     * of them up again after each client tick.
     */
    final List<net.minecraft.client.KeyMapping> keys = new java.util.ArrayList<>();
    /**
     * Stays null unless the host was built with the client; particles and clientTick read it.
     */
    net.minecraft.client.multiplayer.ClientLevel clientLevel;

    /** Loads both mods on a dedicated server and builds a world: land west of x = 0, sea east. */
    public Host(boolean client) {
        // Comes before any mod is constructed or any event is posted.
        if (client) FMLEnvironment.setDist(Dist.CLIENT);
        // The host's own items and blocks are in its registries before any mod loads.
        java.util.Objects.requireNonNull(net.minecraft.world.item.Items.ARROW);
        // Each mod gets its own bus, so an event posted to one bus reaches only that mod's
        // listeners.
        EventBus seasBus = new EventBus(), vesselsBus = new EventBus();
        net.minecraft.network.chat.Language.load("aoso_seas");
        net.minecraft.network.chat.Language.load("aoso_vessels");
        new AosoSeas(seasBus);
        // The container wraps the same bus the mod is given.
        new Vessels(vesselsBus, new ModContainer(Vessels.MODID, vesselsBus));
        // Registration runs one registry at a time in this list's order, and for each registry the
        // seas mod receives its event before the vessels mod.
        List<Registry<?>> order = List.of(BuiltInRegistries.SOUND_EVENT, BuiltInRegistries.BLOCK, BuiltInRegistries.ENTITY_TYPE,
                BuiltInRegistries.ITEM, BuiltInRegistries.MENU, BuiltInRegistries.CREATIVE_MODE_TAB);
        for (Registry<?> r : order) {
            seasBus.post(new RegisterEvent(r));
            vesselsBus.post(new RegisterEvent(r));
        }
        // The context is built only with the client; it makes every renderer below and bakes the
        // player layers.
        var ctx = client ? new net.minecraft.client.renderer.entity.EntityRendererProvider.Context(net.minecraft.client.model.geom.LayerDefinitions.createRoots()) : null;
        // Both buses get the same events in the same order, seas first; any renderer provider is
        // turned into a renderer at once.
        for (EventBus bus : List.of(seasBus, vesselsBus)) {
            bus.post(new EntityAttributeCreationEvent());
            bus.post(new RegisterPayloadHandlersEvent());
            if (client) {
                var registered = new EntityRenderersEvent.RegisterRenderers();
                bus.post(registered);
                // Keyed by entity type with put, so a type registered on both buses keeps the
                // vessels mod's renderer.
                registered.providers().forEach((type, make) -> renderers.put(type, make.create(ctx)));
                keys.addAll(bus.post(new RegisterKeyMappingsEvent()).keys());
            }
        }
        if (client) {
            // the host's own player renderers, then every mod may add layers to all of them
            Map<net.minecraft.world.entity.player.PlayerModelType, net.minecraft.client.renderer.entity.player.AvatarRenderer<net.minecraft.client.player.AbstractClientPlayer>> players = new java.util.EnumMap<>(net.minecraft.world.entity.player.PlayerModelType.class);
            Map<net.minecraft.world.entity.player.PlayerModelType, net.minecraft.client.renderer.entity.player.AvatarRenderer<net.minecraft.client.entity.ClientMannequin>> mannequins = new java.util.EnumMap<>(net.minecraft.world.entity.player.PlayerModelType.class);
            for (var skin : net.minecraft.world.entity.player.PlayerModelType.values()) {
                players.put(skin, new net.minecraft.client.renderer.entity.player.AvatarRenderer<>(ctx, new net.minecraft.client.model.HumanoidModel<>(ctx.bakeLayer(net.minecraft.client.model.geom.ModelLayers.PLAYER))));
                mannequins.put(skin, new net.minecraft.client.renderer.entity.player.AvatarRenderer<>(ctx, new net.minecraft.client.model.HumanoidModel<>(ctx.bakeLayer(net.minecraft.client.model.geom.ModelLayers.PLAYER))));
            }
            // Every mod receives the full maps, its own entity renderers and the player ones
            // alike, so a layer can go onto any of them.
            for (EventBus bus : List.of(seasBus, vesselsBus)) bus.post(new EntityRenderersEvent.AddLayers(renderers, players, mannequins));
        }
        Registry<BannerPattern> patterns = BuiltInRegistries.of(Registries.BANNER_PATTERN);
        for (var k : List.of(BannerPatterns.BORDER, BannerPatterns.CROSS, BannerPatterns.HALF_HORIZONTAL, BannerPatterns.STRAIGHT_CROSS,
                BannerPatterns.STRIPE_CENTER, BannerPatterns.STRIPE_DOWNRIGHT, BannerPatterns.TRIANGLE_BOTTOM))
            patterns.register(k.location(), new BannerPattern(k.location(), "block.minecraft.banner." + k.location().getPath()));
        Registry<Biome> biomes = BuiltInRegistries.of(Registries.BIOME);
        Biome plains = biomes.register(Identifier.withDefaultNamespace("plains"), new Biome());
        Biome ocean = biomes.register(Identifier.withDefaultNamespace("ocean"), new Biome());
        // Only ocean is tagged as ocean, while both biomes count as overworld.
        biomes.bindTag(BiomeTags.IS_OCEAN, List.of(ocean));
        biomes.bindTag(BiomeTags.IS_OVERWORLD, List.of(plains, ocean));
        // These two tags come from the mods' data files; a missing file throws and the host is
        // never built.
        bindTag(biomes, "aoso_vessels", "worldgen/biome", "caravan_lands");
        bindTag(BuiltInRegistries.of(Registries.STRUCTURE), "aoso_seas", "worldgen/structure", "realm_works");
        // The same terrain backs the server and, with the client, the client level, so both see
        // one world.
        Level.Terrain terrain = new Level.Terrain() {
            @Override public BlockState block(int x, int y, int z) {
                // Stone lies below y 30 everywhere. East (x >= 0) is water from 30 to 62 with air
                // from 63 up; west is dirt to 62, grass at 63 and air above. So (-1, 63, 0) is
                // grass, (0, 63, 0) is air and (5, 40, 0) is water.
                if (y < 30) return Blocks.STONE.defaultBlockState();
                if (x >= 0) return y < 63 ? Blocks.WATER.defaultBlockState() : Blocks.AIR.defaultBlockState();
                return y < 63 ? Blocks.DIRT.defaultBlockState() : y == 63 ? Blocks.GRASS_BLOCK.defaultBlockState() : Blocks.AIR.defaultBlockState();
            }

            // Biome depends on x alone, matching the split at x = 0 in block.
            @Override public Holder<Biome> biome(int x, int z) { return Holder.direct(x >= 0 ? ocean : plains); }
        };
        server = new MinecraftServer(terrain);
        if (client) {
            clientLevel = new net.minecraft.client.multiplayer.ClientLevel(terrain);
            // A player entity type is built here for the local player, 0.6 wide and 1.8 tall with
            // eyes at 1.62.
            var type = net.minecraft.world.entity.EntityType.Builder.<net.minecraft.client.player.LocalPlayer>of(net.minecraft.client.player.LocalPlayer::new,
                    net.minecraft.world.entity.MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F).build(net.minecraft.resources.ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace("player")));
            var mc = net.minecraft.client.Minecraft.getInstance();
            // The level is set before the player is created in it, and the player is then added so
            // the client level holds it.
            mc.level = clientLevel;
            mc.player = type.create(clientLevel);
            clientLevel.addFreshEntity(mc.player);
        }
        // One village on the land, for the scouts to report.
        var structures = BuiltInRegistries.of(Registries.STRUCTURE);
        var village = structures.register(Identifier.withDefaultNamespace("village_plains"), new net.minecraft.world.level.levelgen.structure.Structure() {});
        structures.bindTag(net.minecraft.tags.StructureTags.VILLAGE, List.of(village));
        // x = -300 puts the village on the land side.
        server.overworld().placeStructure(new BlockPos(-300, 64, 200), Holder.direct(village));
        // Commands are posted on the global NeoForge bus, not the mod buses, and only after the
        // mods, the world and the client exist.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
    }

    /** Binds a tag from the mods' data files to the registry's values. */
    private static <T> void bindTag(Registry<T> reg, String namespace, String dir, String name) {
        // For example, caravan_lands in aoso_vessels is read from
        // /data/aoso_vessels/tags/worldgen/biome/caravan_lands.json on the classpath.
        var in = Host.class.getResourceAsStream("/data/" + namespace + "/tags/" + dir + "/" + name + ".json");
        if (in == null) throw new IllegalStateException("missing tag " + namespace + ":" + name);
        // Only the values array is read; each string in it is taken as an identifier and looked up
        // in the given registry.
        var values = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("values");
        List<T> members = new java.util.ArrayList<>();
        values.forEach(v -> members.add(reg.getValue(Identifier.parse(v.getAsString()))));
        // The tag key lives in the registry's own key under namespace:name, e.g.
        // aoso_seas:realm_works.
        reg.bindTag(TagKey.create(reg.key(), Identifier.fromNamespaceAndPath(namespace, name)), members);
    }

    /** Runs a command line for the player, as typed in chat without the slash. */
    public int run(ServerPlayer p, String line) { return commands.execute(line, CommandSourceStack.of(p, 2)); }

    /**
     * Ticks only the server; with n = 0 nothing happens.
     */
    public void tick(int n) { for (int i = 0; i < n; i++) server.tickServer(); }

    /** One line of input: what a player or the server does through the host. */
    String step(ServerPlayer p, String line) {
        // The first word picks the action and the rest are its arguments; a blank line leaves a[0]
        // empty and falls to the default.
        String[] a = line.trim().split("\\s+");
        // Recorded before the action, so only messages sent during this step are echoed and a menu
        // is reported only when a different one opened.
        int before = p.messages().size();
        var menuBefore = p.openedMenu();
        String out = switch (a[0]) {
            // For example, tick 20 runs twenty server ticks and reports the overworld's game time.
            case "tick" -> { tick(Integer.parseInt(a[1])); yield "ticked to " + server.overworld().getGameTime(); }
            case "list" -> list();
            case "give" -> {
                Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(a[1]));
                if (item == null) yield "no item " + a[1];
                // The count defaults to 1 when no second argument is given.
                p.setItemInHand(new ItemStack(item, a.length > 2 ? Integer.parseInt(a[2]) : 1));
                yield "holding " + p.getMainHandItem().getCount() + " " + a[1];
            }
            // Takes yaw first, then pitch.
            case "look" -> { p.setYRot(Float.parseFloat(a[1])); p.setXRot(Float.parseFloat(a[2])); yield "looking " + a[1] + " " + a[2]; }
            case "tp" -> {
                // Both the server player and, with the client, the local player are dismounted;
                // the local player is then snapped to the server player's new place, so the two
                // copies agree.
                p.stopRiding();
                p.teleportTo(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                var local = net.minecraft.client.Minecraft.getInstance().player;
                if (local != null) { local.stopRiding(); local.snapTo(p.position()); }
                yield "at " + p.blockPosition().toShortString();
            }
            case "use" -> "use -> " + use(p);
            // The argument is an index into numbered, the same numbering list prints.
            case "click" -> "click -> " + p.interactOn(entity(a[1]), InteractionHand.MAIN_HAND);
            // The entity must be living, or the cast throws and main prints the error; the item is
            // looked up by identifier.
            case "wield" -> { ((LivingEntity) entity(a[1])).setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(a[2])))); yield a[1] + " holds " + a[2]; }
            case "hit" -> {
                Entity e = entity(a[1]);
                boolean hurt = p.attack(e);
                // The health is added only for a living target, read after the attack.
                yield "hit -> " + hurt + (e instanceof LivingEntity le ? ", health " + le.getHealth() : "");
            }
            case "render" -> render();
            case "key" -> {
                // The first key whose name ends in a dot and the given word is pressed; it stays
                // down until the next client tick ends.
                for (var k : keys) if (k.getName().endsWith("." + a[1])) { k.setDown(true); yield "pressed " + k.getName(); }
                yield "no key " + a[1];
            }
            case "put" -> {
                // Works only on an open chest menu; the hand keeps whatever the container could
                // not take.
                if (!(p.openedMenu() instanceof net.minecraft.world.inventory.ChestMenu m)) yield "no menu open";
                ItemStack left = ((net.minecraft.world.SimpleContainer) m.getContainer()).addItem(p.getMainHandItem());
                p.setItemInHand(left);
                yield "put; holding " + left.getCount();
            }
            case "move" -> {
                var in = net.minecraft.client.Minecraft.getInstance().player.input;
                // Each direction is on if its word appears anywhere in the line, so move forward
                // left presses forward and left; the last two inputs stay off.
                in.keyPresses = new net.minecraft.client.player.ClientInput.Input(line.contains("forward"), line.contains("back"),
                        line.contains("left"), line.contains("right"), line.contains("jump"), false, false);
                yield "holding " + line.substring(4).trim();
            }
            case "play" -> {
                String last = "";
                // Each played tick runs one server tick and then one client tick, and only the
                // last client tick's summary is reported.
                for (int i = 0; i < Integer.parseInt(a[1]); i++) { tick(1); last = clientTick(p, 1); }
                yield "played " + a[1] + " ticks; " + last;
            }
            // Defaults to one tick.
            case "clienttick" -> clientTick(p, a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "camera" -> {
                var mc = net.minecraft.client.Minecraft.getInstance();
                // The camera is forced to third person behind before the events are posted, so
                // listeners see that mode.
                mc.options.setCameraType(net.minecraft.client.Options.CameraType.THIRD_PERSON_BACK);
                // Starts from partial tick 0.5, the player's own yaw and pitch and zero roll, with
                // a distance of 4.0; what is printed is what the listeners left after posting.
                var angles = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.ViewportEvent.ComputeCameraAngles(0.5F, p.getYRot(), p.getXRot(), 0));
                var dist = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.CalculateDetachedCameraDistanceEvent(4.0F));
                yield String.format("camera: yaw %.1f pitch %.1f roll %.1f distance %.1f", angles.getYaw(), angles.getPitch(), angles.getRoll(), dist.getDistance());
            }
            case "hud" -> {
                var g = new net.minecraft.client.gui.GuiGraphicsExtractor(480);
                // The lines drawn into g by the listeners are joined for output.
                NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.RenderGuiEvent.Post(g, net.minecraft.client.Minecraft.getInstance().getDeltaTracker()));
                yield "hud: " + String.join(" | ", g.lines());
            }
            case "reload" -> reload();
            // The list is cleared after counting, so each call reports only particles added since
            // the last; the last one's position is shown when there is any.
            case "particles" -> { var ps = clientLevel.particles; String last = ps.isEmpty() ? "" : String.format(", the last at %.2f %.2f %.2f", ps.get(ps.size() - 1).x(), ps.get(ps.size() - 1).y(), ps.get(ps.size() - 1).z()); int n = ps.size(); ps.clear(); yield "particles: " + n + last; }
            // Delivered as if the player's client had sent it to the server.
            case "send" -> { PayloadRegistrar.deliverToServer(payload(a), p); yield "sent " + a[1]; }
            // A line starting with a slash runs as a command without the slash, e.g. /help runs
            // help; anything else is unknown.
            default -> a[0].startsWith("/") ? line.trim() + " -> " + run(p, line.trim().substring(1)) : "unknown: " + line;
        };
        // A view of just the messages added during this step.
        List<Component> said = p.messages().subList(before, p.messages().size());
        StringBuilder sb = new StringBuilder(out);
        // Compared by reference, so the menu line appears only when a new chest menu opened during
        // this step.
        if (p.openedMenu() != menuBefore && p.openedMenu() instanceof net.minecraft.world.inventory.ChestMenu m)
            sb.append("\n  menu: ").append(p.openedMenuTitle().getString()).append(", ").append(m.getRowCount()).append(" rows");
        for (Component c : said) sb.append("\n  > ").append(c.getString());
        return sb.toString();
    }

    /** As the host does: a click on the nearest pickable entity (or part) the view ray meets within five blocks, else the held item on the block it meets; what neither takes uses the item in the air. */
    private InteractionResult use(ServerPlayer p) {
        ItemStack held = p.getMainHandItem();
        var eye = p.getEyePosition();
        var reach = eye.add(p.getLookAngle().scale(5));
        // The block is clipped by outline with fluids ignored, so the ray passes through water.
        BlockHitResult hit = server.overworld().clip(new net.minecraft.world.level.ClipContext(eye, reach,
                net.minecraft.world.level.ClipContext.Block.OUTLINE, net.minecraft.world.level.ClipContext.Fluid.NONE, p));
        Entity aimed = null;
        // A block hit sets the distance an entity must beat; on a miss any entity on the ray can
        // win.
        double nearest = hit.getType() == HitResult.Type.BLOCK ? eye.distanceToSqr(hit.getLocation()) : Double.MAX_VALUE;
        // The search box covers the ray inflated by one block; the player himself is left out.
        for (Entity e : server.overworld().getEntities(p, new net.minecraft.world.phys.AABB(eye, reach).inflate(1), Entity::isPickable)) {
            var at = e.getBoundingBox().clip(eye, reach);
            // Squared distances are compared on both sides, so the nearest box crossing wins, and
            // an entity counts only if it is nearer than the block.
            if (at.isPresent() && eye.distanceToSqr(at.get()) < nearest) { nearest = eye.distanceToSqr(at.get()); aimed = e; }
        }
        // When an entity is aimed at and passes, the block is not tried; the use falls straight to
        // the item in the air.
        if (aimed != null) {
            InteractionResult r = p.interactOn(aimed, InteractionHand.MAIN_HAND);
            if (r != InteractionResult.PASS) return r;
        } else if (hit.getType() == HitResult.Type.BLOCK) {
            InteractionResult r = held.getItem().useOn(new net.minecraft.world.item.context.UseOnContext(server.overworld(), p, InteractionHand.MAIN_HAND, held, hit));
            if (r != InteractionResult.PASS) return r;
        }
        return held.getItem().use(server.overworld(), p, InteractionHand.MAIN_HAND);
    }

    /** One frame: each entity with a renderer is extracted and submitted; prints what was submitted. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private String render() {
        var out = new net.minecraft.client.renderer.SubmitNodeCollector();
        int drawn = 0;
        // Iterates in numbered order, so only entities not removed are drawn.
        for (Entity e : numbered()) {
            var r = (net.minecraft.client.renderer.entity.EntityRenderer) renderers.get(e.getType());
            // Types without a renderer and part entities are skipped and not counted.
            if (r == null || e instanceof net.neoforged.neoforge.entity.PartEntity) continue;
            // Each entity gets a fresh pose stack and partial tick 0.5, and all submit into the
            // one collector.
            r.render(e, 0.5F, new com.mojang.blaze3d.vertex.PoseStack(), out);
            drawn++;
        }
        return "rendered " + drawn + " entities, " + out.submitted() + " submissions";
    }

    /** Client ticks: the client's copy of the world catches up with the server, then the tick events run; keys are released after. */
    private String clientTick(ServerPlayer p, int n) {
        var mc = net.minecraft.client.Minecraft.getInstance();
        // The client is linked to this server player and he is marked as played on a client before
        // any tick runs.
        mc.serverPlayer = p;
        p.setPlayedOnAClient(true);
        for (int i = 0; i < n; i++) {
            // The client's copy catches up first, so the tick events and the client level tick see
            // this server tick's state.
            clientLevel.mirror(server.overworld(), p, mc.player);
            NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.ClientTickEvent.Pre());
            NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.PlayerTickEvent.Pre(mc.player));
            clientLevel.tick();
            mc.getSoundManager().tick();
            NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.PlayerTickEvent.Post(mc.player));
            NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.ClientTickEvent.Post());
            // Keys are released after every tick, so a press lasts exactly one client tick.
            keys.forEach(k -> k.setDown(false));
            // as move packets would: the server takes from the client the player's place, or the
            // place of the vehicle he drives
            if (!mc.player.isPassenger()) p.setPos(mc.player.position());
            else if (mc.player.getVehicle().getControllingPassenger() == mc.player && p.getVehicle() != null) {
                Entity own = mc.player.getVehicle();
                p.getVehicle().snapTo(own.getX(), own.getY(), own.getZ(), own.getYRot(), own.getXRot());
            }
        }
        // The summary reads the state after the last tick.
        return "client ticked " + n + ", riding " + (mc.player.getVehicle() == null ? "-" : mc.player.getVehicle().getType().toShortString())
                + ", sounds " + mc.getSoundManager().playing().size();
    }

    /** The world saved and started again: every entity but the players is written out and read back as a new one, riders on what they rode. */
    private String reload() {
        ServerLevel level = server.overworld();
        // Linked, so entities are recreated in the order they were found.
        Map<Entity, net.minecraft.world.level.storage.TagValueOutput> saved = new java.util.LinkedHashMap<>();
        Map<Entity, java.util.UUID> rode = new java.util.HashMap<>();
        for (Entity e : level.getAllEntities()) {
            // Recorded before the skip below, so players are re-seated too, on the recreated
            // vehicle.
            if (e.getVehicle() != null) rode.put(e, e.getVehicle().getUUID());
            // Players, part entities and removed entities are not saved, so they are neither
            // recreated nor counted.
            if (e instanceof net.minecraft.world.entity.player.Player || e instanceof net.neoforged.neoforge.entity.PartEntity || e.isRemoved()) continue;
            var out = new net.minecraft.world.level.storage.TagValueOutput();
            e.saveWithoutId(out);
            saved.put(e, out);
        }
        Map<Entity, Entity> loaded = new java.util.HashMap<>();
        saved.forEach((e, out) -> {
            // The old entity is discarded before its copy is built from the saved values and
            // added.
            e.discard();
            Entity fresh = e.getType().create(level);
            fresh.load(new net.minecraft.world.level.storage.TagValueInput(out.values()));
            level.addFreshEntity(fresh);
            loaded.put(e, fresh);
        });
        // Each rider maps to its recreated copy, or stays itself when it was not recreated; the
        // vehicle is found by the UUID it had when saved, and riding is forced.
        rode.forEach((e, v) -> loaded.getOrDefault(e, e).startRiding(level.getEntity(v), true));
        return "reloaded " + saved.size() + " entities";
    }

    /**
     * Removed entities drop out, so the indices list shows shift once entities are removed or
     * added; list again before using them.
     */
    private List<Entity> numbered() { return server.overworld().getAllEntities().stream().filter(e -> !e.isRemoved()).toList(); }

    /**
     * An index past the end throws, and main prints the error.
     */
    private Entity entity(String n) { return numbered().get(Integer.parseInt(n)); }

    private String list() {
        StringBuilder sb = new StringBuilder();
        List<Entity> all = numbered();
        for (int i = 0; i < all.size(); i++) {
            Entity e = all.get(i);
            sb.append(i).append(" #").append(e.getId()).append(' ').append(e.getType().toShortString()).append(" @ ").append(e.blockPosition().toShortString());
            if (e instanceof LivingEntity le) sb.append(" health ").append(le.getHealth());
            if (e instanceof LivingEntity le && !le.getMainHandItem().isEmpty()) sb.append(" holding ").append(BuiltInRegistries.ITEM.getKey(le.getMainHandItem().getItem()).getPath());
            if (e instanceof net.minecraft.world.entity.Mob m && m.getTarget() != null) sb.append(" target #").append(m.getTarget().getId());
            if (e.getVehicle() instanceof Vehicle v) sb.append(" seat ").append(v.seatOf(e)).append(" of #").append(v.getId());
            if (e instanceof Vehicle v) {
                int cargo = 0;
                // Cargo is the sum of item counts over every slot of the hold.
                for (int s = 0; s < v.hold().getContainerSize(); s++) cargo += v.hold().getItem(s).getCount();
                sb.append(" kind ").append(v.kind.id()).append(" hull ").append(v.health()).append(" passengers ").append(v.getPassengers().size()).append(" cargo ").append(cargo);
            }
            sb.append('\n');
        }
        // stripTrailing drops the last newline; a world with no entities gives an empty string.
        return sb.toString().stripTrailing();
    }

    private static CustomPacketPayload payload(String[] a) {
        // The payload name ignores case, e.g. send throttle 3 0.5 makes Throttle(3, 0.5); an
        // unknown name throws.
        return switch (a[1].toLowerCase()) {
            case "fire" -> new VNet.Fire(Integer.parseInt(a[2]));
            case "seat" -> new VNet.Seat(Integer.parseInt(a[2]));
            case "lines" -> new VNet.Lines(Boolean.parseBoolean(a[2]));
            case "throttle" -> new VNet.Throttle(Integer.parseInt(a[2]), Float.parseFloat(a[3]));
            case "open" -> new VNet.Open(Integer.parseInt(a[2]), Integer.parseInt(a[3]));
            default -> throw new IllegalArgumentException("no payload " + a[1]);
        };
    }

    /** Starts the host, puts an operator on the shore facing the sea, and runs the lines of standard input. */
    public static void main(String[] args) throws IOException {
        // The client is used when any argument is client.
        Host host = new Host(List.of(args).contains("client"));
        // Joins just west of x = 0, standing on the grass at y 63; a yaw of -90 faces east, toward
        // the sea.
        ServerPlayer p = host.server.getPlayerList().join("Captain", -1.5, 64, 0.5);
        p.setYRot(-90);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            // Blank lines and lines starting with # are skipped without being echoed.
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // A failing line prints its exception and the loop goes on; only a read failure ends
            // main.
            try {
                System.out.println(host.step(p, line));
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
    }
}
