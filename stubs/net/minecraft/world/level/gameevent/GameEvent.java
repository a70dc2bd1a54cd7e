// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.level.gameevent;

/** Something that happened that listeners in the world may notice. */
public record GameEvent(String name) {
    public static final GameEvent ENTITY_DAMAGE = new GameEvent("entity_damage");
}
