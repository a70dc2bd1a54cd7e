// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** Who sent a packet, and a way to run work on the receiving side's main thread. */
public interface IPayloadContext {
    Player player();
    void enqueueWork(Runnable work);
}
