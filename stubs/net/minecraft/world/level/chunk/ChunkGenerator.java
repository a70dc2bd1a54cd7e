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
        Pair<BlockPos, Holder<Structure>> best = null;
        double bestD = Math.pow(radius * 16.0, 2);
        for (var placed : level.structures().entrySet()) {
            boolean wanted = false;
            for (Holder<Structure> h : kinds) wanted |= h.value() == placed.getValue().value();
            double d = placed.getKey().distSqr(from);
            if (wanted && d <= bestD) { bestD = d; best = new Pair<>(placed.getKey(), placed.getValue()); }
        }
        return best;
    }
}
