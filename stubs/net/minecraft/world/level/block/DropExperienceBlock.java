// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.level.block;

import net.minecraft.util.valueproviders.UniformInt;

/** A block that gives experience when mined. */
public class DropExperienceBlock extends Block {
    private final UniformInt xp;

    public DropExperienceBlock(UniformInt xp, Properties p) {
        super(p);
        this.xp = xp;
    }

    public UniformInt experience() { return xp; }
}
