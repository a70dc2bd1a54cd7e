// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.core;

import java.util.List;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    int size();

    record Named<T>(TagKey<T> key, List<Holder<T>> contents) implements HolderSet<T> {
        public int size() { return contents.size(); }
        public java.util.Iterator<Holder<T>> iterator() { return contents.iterator(); }
    }
}
