// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.npc.villager.AbstractVillager;

/** A trader stands still while trading; it stops when the player walks off. */
public class TradeWithPlayerGoal extends Goal {
    private final AbstractVillager villager;

    public TradeWithPlayerGoal(AbstractVillager villager) {
        this.villager = villager;
        setFlags(EnumSet.of(Flag.JUMP, Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        var p = villager.getTradingPlayer();
        if (p == null || !villager.isAlive() || villager.isInWater()) return false;
        if (p.distanceToSqr(villager) > 16 * 16) {
            villager.setTradingPlayer(null);
            return false;
        }
        return true;
    }

    @Override public void start() { villager.getNavigation().stop(); }
}
