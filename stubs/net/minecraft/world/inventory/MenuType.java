// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.inventory;

/** A kind of container menu; the chest menus differ only in their row count. */
public class MenuType<T> {
    public static final MenuType<?> GENERIC_9x1 = new MenuType<>(1);
    public static final MenuType<?> GENERIC_9x3 = new MenuType<>(3);
    public static final MenuType<?> GENERIC_9x6 = new MenuType<>(6);

    public final int rows;

    public MenuType(int rows) { this.rows = rows; }
}
