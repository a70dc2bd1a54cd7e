// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.player.Player;
import org.jspecify.annotations.Nullable;

/** The client: its level, its player, settings, font and sounds. The host fills level and player. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public @Nullable ClientLevel level;
    public @Nullable LocalPlayer player;
    /** Where packets from this client land: the player's counterpart on the server. */
    public @Nullable Player serverPlayer;
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public net.minecraft.world.phys.@Nullable HitResult hitResult;
    private final DeltaTracker delta = new DeltaTracker();
    public final net.minecraft.client.gui.Font font = new net.minecraft.client.gui.Font();
    private final SoundManager sounds = new SoundManager();

    public static Minecraft getInstance() { return INSTANCE; }

    public boolean isPaused() { return false; }
    public DeltaTracker getDeltaTracker() { return delta; }
    public SoundManager getSoundManager() { return sounds; }
}
