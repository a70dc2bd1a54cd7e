// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** The player this client controls. */
public class LocalPlayer extends AbstractClientPlayer {
    public final ClientInput input = new ClientInput();

    public LocalPlayer(EntityType<? extends LocalPlayer> type, Level level) { super(type, level); }

    @Override public boolean isLocalPlayer() { return true; }
    @Override public boolean isShiftKeyDown() { return input.shiftKeyDown; }
}
