// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

/** A chest screen over a container of rows of nine. */
public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int rows;

    public ChestMenu(MenuType<?> type, int id, Inventory player, Container container, int rows) {
        super(type, id);
        this.container = container;
        this.rows = rows;
    }

    public Container getContainer() { return container; }
    public int getRowCount() { return rows; }
}
