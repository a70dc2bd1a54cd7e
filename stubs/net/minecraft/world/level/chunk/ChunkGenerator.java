// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.Structure;
import org.jspecify.annotations.Nullable;

/** Finds structures the level has placed. */
public class ChunkGenerator {
    public @Nullable Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> kinds, BlockPos from, int radius, boolean skipKnown) {
        var found = level.nearestStructure(from, radius, placed -> {
            for (Holder<Structure> h : kinds) if (h.value() == placed.value()) return true;
            return false;
        });
        return found == null ? null : new Pair<>(found.getKey(), found.getValue());
    }
}
