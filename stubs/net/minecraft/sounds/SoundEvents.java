// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent ANVIL_HIT = of("anvil.hit");
    public static final SoundEvent ANVIL_LAND = of("anvil.land");
    public static final SoundEvent ANVIL_PLACE = of("anvil.place");
    public static final SoundEvent BUBBLE_COLUMN_UPWARDS_AMBIENT = of("bubble.column.upwards.ambient");
    public static final SoundEvent CHAIN_PLACE = of("chain.place");
    public static final SoundEvent CHAIN_STEP = of("chain.step");
    public static final SoundEvent CHEST_OPEN = of("chest.open");
    public static final SoundEvent DISPENSER_LAUNCH = of("dispenser.launch");
    public static final SoundEvent FIRECHARGE_USE = of("firecharge.use");
    public static final SoundEvent GENERIC_SPLASH = of("generic.splash");
    public static final SoundEvent HORSE_ANGRY = of("horse.angry");
    public static final SoundEvent IRON_TRAPDOOR_OPEN = of("iron.trapdoor.open");
    public static final SoundEvent LEAD_BREAK = of("lead.break");
    public static final SoundEvent PILLAGER_AMBIENT = of("pillager.ambient");
    public static final SoundEvent PILLAGER_CELEBRATE = of("pillager.celebrate");
    public static final SoundEvent PILLAGER_DEATH = of("pillager.death");
    public static final SoundEvent PILLAGER_HURT = of("pillager.hurt");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = of("player.attack.sweep");
    public static final SoundEvent PLAYER_DEATH = of("player.death");
    public static final SoundEvent PLAYER_HURT = of("player.hurt");
    public static final SoundEvent SKELETON_SHOOT = of("skeleton.shoot");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = of("ui.toast.challenge.complete");
    public static final SoundEvent VINDICATOR_DEATH = of("vindicator.death");
    public static final SoundEvent VINDICATOR_HURT = of("vindicator.hurt");
    public static final SoundEvent WANDERING_TRADER_AMBIENT = of("wandering.trader.ambient");
    public static final SoundEvent WANDERING_TRADER_DEATH = of("wandering.trader.death");
    public static final SoundEvent WANDERING_TRADER_HURT = of("wandering.trader.hurt");
    public static final SoundEvent WANDERING_TRADER_NO = of("wandering.trader.no");
    public static final SoundEvent WANDERING_TRADER_TRADE = of("wandering.trader.trade");
    public static final SoundEvent WANDERING_TRADER_YES = of("wandering.trader.yes");
    public static final SoundEvent WOOD_BREAK = of("wood.break");
    public static final SoundEvent WOOD_HIT = of("wood.hit");
    public static final SoundEvent WOOD_PLACE = of("wood.place");
    public static final SoundEvent WOOD_STEP = of("wood.step");
    public static final SoundEvent GENERIC_HURT = of("generic.hurt");
    public static final SoundEvent GENERIC_DEATH = of("generic.death");
    public static final SoundEvent CROSSBOW_SHOOT = of("crossbow.shoot");
    public static final SoundEvent VILLAGER_TRADE = of("villager.trade");
    public static final SoundEvent VILLAGER_YES = of("villager.yes");
    public static final SoundEvent VILLAGER_NO = of("villager.no");
    /**
     * These are Holder.direct wrappers, not registry references as in Minecraft, so they carry no
     * registry key.
     */
    public static final Holder<SoundEvent> ARMOR_EQUIP_IRON = Holder.direct(of("armor.equip.iron"));
    public static final Holder<SoundEvent> ARMOR_EQUIP_CHAIN = Holder.direct(of("armor.equip.chain"));
    public static final Holder<SoundEvent> ARMOR_EQUIP_LEATHER = Holder.direct(of("armor.equip.leather"));
    public static final Holder<SoundEvent> ARMOR_EQUIP_GENERIC = Holder.direct(of("armor.equip.generic"));
    public static final Holder<SoundEvent> RAID_HORN = Holder.direct(of("raid.horn"));
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(of("generic.explode"));

    /**
     * Minecraft registers its sounds in the sound-event registry, and these events stay
     * unregistered; their ids also differ, for example anvil.hit where Minecraft uses
     * block.anvil.hit.
     */
    private static SoundEvent of(String name) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(name));
    }

    private SoundEvents() {}
}
