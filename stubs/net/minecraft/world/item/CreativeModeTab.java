// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

/** A creative menu tab: a title, an icon and the items its generator lists. */
public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;
    public final List<ResourceKey<CreativeModeTab>> tabsBefore;

    private CreativeModeTab(Builder b) {
        title = b.title;
        icon = b.icon;
        generator = b.generator;
        tabsBefore = b.tabsBefore;
    }

    public static Builder builder() { return new Builder(); }

    public Component getDisplayName() { return title; }
    /**
     * Each call runs the supplier again, whereas the real tab builds its icon stack once and keeps
     * it.
     */
    public ItemStack getIconItem() { return icon.get(); }

    /** Runs the generator and returns the stacks it listed, in order. */
    public List<ItemStack> getDisplayItems() {
        List<ItemStack> items = new ArrayList<>();
        // The generator runs on every call here, whereas the real tab returns what its last
        // content build collected and throws if the same stack is added twice.
        generator.accept(new ItemDisplayParameters(), item -> items.add(new ItemStack(item)));
        return items;
    }

    public static class ItemDisplayParameters {}

    public interface Output {
        void accept(ItemLike item);
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters params, Output out);
    }

    public static class Builder {
        private Component title = Component.empty();
        private Supplier<ItemStack> icon = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator generator = (p, o) -> {};
        private final List<ResourceKey<CreativeModeTab>> tabsBefore = new ArrayList<>();

        public Builder title(Component c) { title = c; return this; }
        public Builder icon(Supplier<ItemStack> s) { icon = s; return this; }
        public Builder displayItems(DisplayItemsGenerator g) { generator = g; return this; }
        @SafeVarargs
        public final Builder withTabsBefore(ResourceKey<CreativeModeTab>... keys) {
            tabsBefore.addAll(List.of(keys));
            return this;
        }
        public CreativeModeTab build() { return new CreativeModeTab(this); }
    }
}
