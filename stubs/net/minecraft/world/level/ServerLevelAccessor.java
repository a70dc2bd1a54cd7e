// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

public interface ServerLevelAccessor {
    ServerLevel getLevel();
    RandomSource getRandom();
}
