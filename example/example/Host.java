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
import net.neoforged.bus.api.EventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Host {
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    final MinecraftServer server;

    /** Loads both mods on a dedicated server and builds a world: land west of x = 0, sea east. */
    public Host() {
        EventBus seasBus = new EventBus(), vesselsBus = new EventBus();
        new AosoSeas(seasBus);
        new Vessels(vesselsBus, new ModContainer(Vessels.MODID, vesselsBus));
        List<Registry<?>> order = List.of(BuiltInRegistries.SOUND_EVENT, BuiltInRegistries.BLOCK, BuiltInRegistries.ENTITY_TYPE,
                BuiltInRegistries.ITEM, BuiltInRegistries.MENU, BuiltInRegistries.CREATIVE_MODE_TAB);
        for (Registry<?> r : order) {
            seasBus.post(new RegisterEvent(r));
            vesselsBus.post(new RegisterEvent(r));
        }
        for (EventBus bus : List.of(seasBus, vesselsBus)) {
            bus.post(new EntityAttributeCreationEvent());
            bus.post(new RegisterPayloadHandlersEvent());
        }
        Registry<BannerPattern> patterns = BuiltInRegistries.of(Registries.BANNER_PATTERN);
        for (var k : List.of(BannerPatterns.BORDER, BannerPatterns.CROSS, BannerPatterns.HALF_HORIZONTAL, BannerPatterns.STRAIGHT_CROSS,
                BannerPatterns.STRIPE_CENTER, BannerPatterns.STRIPE_DOWNRIGHT, BannerPatterns.TRIANGLE_BOTTOM))
            patterns.register(k.location(), new BannerPattern(k.location(), "block.minecraft.banner." + k.location().getPath()));
        Registry<Biome> biomes = BuiltInRegistries.of(Registries.BIOME);
        Biome plains = biomes.register(Identifier.withDefaultNamespace("plains"), new Biome());
        Biome ocean = biomes.register(Identifier.withDefaultNamespace("ocean"), new Biome());
        biomes.bindTag(BiomeTags.IS_OCEAN, List.of(ocean));
        biomes.bindTag(BiomeTags.IS_OVERWORLD, List.of(plains, ocean));
        bindTag(biomes, "aoso_vessels", "worldgen/biome", "caravan_lands");
        server = new MinecraftServer(new Level.Terrain() {
            @Override public BlockState block(int x, int y, int z) {
                if (y < 30) return Blocks.STONE.defaultBlockState();
                if (x >= 0) return y < 63 ? Blocks.WATER.defaultBlockState() : Blocks.AIR.defaultBlockState();
                return y < 63 ? Blocks.DIRT.defaultBlockState() : y == 63 ? Blocks.GRASS_BLOCK.defaultBlockState() : Blocks.AIR.defaultBlockState();
            }

            @Override public Holder<Biome> biome(int x, int z) { return Holder.direct(x >= 0 ? ocean : plains); }
        });
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
    }

    /** Binds a tag from the mods' data files to the registry's values. */
    private static <T> void bindTag(Registry<T> reg, String namespace, String dir, String name) {
        var in = Host.class.getResourceAsStream("/data/" + namespace + "/tags/" + dir + "/" + name + ".json");
        if (in == null) throw new IllegalStateException("missing tag " + namespace + ":" + name);
        var values = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("values");
        List<T> members = new java.util.ArrayList<>();
        values.forEach(v -> members.add(reg.getValue(Identifier.parse(v.getAsString()))));
        reg.bindTag(TagKey.create(reg.key(), Identifier.fromNamespaceAndPath(namespace, name)), members);
    }

    /** Runs a command line for the player, as typed in chat without the slash. */
    public int run(ServerPlayer p, String line) { return commands.execute(line, CommandSourceStack.of(p, 2)); }

    public void tick(int n) { for (int i = 0; i < n; i++) server.tickServer(); }

    /** How many entities of each type stand in the world. */
    public Map<String, Integer> census() {
        Map<String, Integer> out = new TreeMap<>();
        for (Entity e : server.overworld().getAllEntities()) out.merge(e.getType().toShortString(), 1, Integer::sum);
        return out;
    }

    public static void main(String[] args) {
        Host host = new Host();
        ServerLevel level = host.server.overworld();
        ServerPlayer p = host.server.getPlayerList().join("Captain", -4.5, 64, 0.5);
        p.setYRot(-90);
        for (String line : List.of("aoso_seas merchant", "aoso_seas pirate", "aoso_seas scouts",
                "aoso_vessels caravan", "aoso_vessels squad")) {
            int r = host.run(p, line);
            System.out.println("/" + line + " -> " + r + ": " + last(p));
        }
        p.setXRot(50);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Vehicles.ITEMS.get(VehicleKind.values()[0]).get()));
        System.out.println("use " + VehicleKind.values()[0].id() + " -> " + p.getMainHandItem().getItem().use(level, p, InteractionHand.MAIN_HAND));
        host.tick(200);
        System.out.println("after 200 ticks: " + host.census());
        System.out.println("day " + level.getGameTime() + ", players " + level.players().size());
    }

    private static String last(ServerPlayer p) {
        List<Component> m = p.messages();
        return m.isEmpty() ? "-" : m.get(m.size() - 1).getString();
    }
}
