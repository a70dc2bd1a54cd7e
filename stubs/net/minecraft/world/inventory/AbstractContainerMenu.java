// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.inventory;

/** An open screen's slots on the server. */
public abstract class AbstractContainerMenu {
    public final int containerId;
    private final MenuType<?> type;

    protected AbstractContainerMenu(MenuType<?> type, int id) {
        this.type = type;
        this.containerId = id;
    }

    public MenuType<?> getType() { return type; }
}
