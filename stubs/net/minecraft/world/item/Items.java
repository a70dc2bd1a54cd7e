// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.item;

/** Vanilla item constants, each a real Item. */
public final class Items {
    public static final Item AMETHYST_CLUSTER = make("amethyst_cluster");
    public static final Item ARROW = make("arrow");
    /**
     * Vanilla has each coloured banner, and each wool, as its own constant; here only white and
     * blue exist, reached through a ColorSet.
     */
    public static final ColorSet BANNER = new ColorSet("banner");
    public static final Item BLAST_FURNACE = make("blast_furnace");
    public static final Item BLAZE_POWDER = make("blaze_powder");
    public static final Item BLAZE_ROD = make("blaze_rod");
    public static final Item BOW = make("bow");
    public static final Item CHAINMAIL_CHESTPLATE = make("chainmail_chestplate");
    public static final Item CHARCOAL = make("charcoal");
    public static final Item CHEST = make("chest");
    public static final Item COAL = make("coal");
    public static final Item COAL_BLOCK = make("coal_block");
    public static final Item COCOA_BEANS = make("cocoa_beans");
    public static final Item COD = make("cod");
    public static final Item CROSSBOW = make("crossbow");
    public static final Item DIAMOND = make("diamond");
    public static final Item DIAMOND_HORSE_ARMOR = make("diamond_horse_armor");
    public static final Item DIAMOND_SWORD = make("diamond_sword");
    public static final Item ECHO_SHARD = make("echo_shard");
    public static final Item EMERALD = make("emerald");
    public static final Item EMERALD_BLOCK = make("emerald_block");
    public static final Item ENDER_PEARL = make("ender_pearl");
    public static final Item EXPERIENCE_BOTTLE = make("experience_bottle");
    public static final Item FIRE_CHARGE = make("fire_charge");
    public static final Item GLASS_BOTTLE = make("glass_bottle");
    public static final Item GOLDEN_APPLE = make("golden_apple");
    public static final Item GOLD_INGOT = make("gold_ingot");
    public static final Item HEART_OF_THE_SEA = make("heart_of_the_sea");
    public static final Item HONEY_BOTTLE = make("honey_bottle");
    public static final Item IRON_AXE = make("iron_axe");
    public static final Item IRON_INGOT = make("iron_ingot");
    public static final Item IRON_NUGGET = make("iron_nugget");
    public static final Item IRON_SPEAR = make("iron_spear");
    public static final Item IRON_SWORD = make("iron_sword");
    public static final Item LEATHER = make("leather");
    public static final Item LEATHER_CHESTPLATE = make("leather_chestplate");
    public static final Item MAP = make("map");
    public static final Item NAME_TAG = make("name_tag");
    public static final Item NAUTILUS_SHELL = make("nautilus_shell");
    public static final Item NETHERITE_SCRAP = make("netherite_scrap");
    public static final Item PAPER = make("paper");
    public static final Item PHANTOM_MEMBRANE = make("phantom_membrane");
    public static final Item SADDLE = make("saddle");
    public static final Item SALMON = make("salmon");
    /** Used, it is raised: the user starts using it. */
    public static final Item SHIELD = make("shield", p -> new Item(p) {
        @Override
        public net.minecraft.world.InteractionResult use(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
            player.startUsingItem(hand);
            return net.minecraft.world.InteractionResult.CONSUME;
        }
    });
    public static final Item SPONGE = make("sponge");
    public static final Item SPYGLASS = make("spyglass");
    public static final Item SUGAR = make("sugar");
    public static final Item TNT = make("tnt");
    public static final Item TOTEM_OF_UNDYING = make("totem_of_undying");
    public static final Item TRIDENT = make("trident");
    public static final Item WOODEN_SWORD = make("wooden_sword");
    public static final ColorSet WOOL = new ColorSet("wool");
    /**
     * Every item made here has bare properties, so bows, swords, armour and the like stack to 64
     * with no durability or attributes, and BOW and CROSSBOW are plain Items rather than BowItem
     * and CrossbowItem as in vanilla.
     */
    static Item make(String name) { return make(name, Item::new); }
    static Item make(String name, java.util.function.Function<Item.Properties, Item> kind) {
        Item.Properties p = new Item.Properties();
        p.descriptionId = "item.minecraft." + name;
        return net.minecraft.core.registries.BuiltInRegistries.ITEM.register(net.minecraft.resources.Identifier.withDefaultNamespace(name), kind.apply(p));
    }
    private Items() {}
}
