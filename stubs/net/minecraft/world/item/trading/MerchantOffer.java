// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.item.trading;

import java.util.Optional;
import net.minecraft.world.item.ItemStack;

/** A trade: costs, result, use counts, xp and price multiplier. */
public class MerchantOffer {
    private final ItemCost baseCostA;
    private final Optional<ItemCost> costB;
    private final ItemStack result;
    private int uses;
    private final int maxUses;
    private final int xp;
    private final float priceMultiplier;
    /**
     * Nothing here ever sets this, so it stays true; the game's offers can be built or loaded with
     * it false.
     */
    private boolean rewardExp = true;

    public MerchantOffer(ItemCost a, ItemStack result, int maxUses, int xp, float mult) {
        this(a, Optional.empty(), result, maxUses, xp, mult);
    }

    public MerchantOffer(ItemCost a, Optional<ItemCost> b, ItemStack result, int maxUses, int xp, float mult) {
        this.baseCostA = a; this.costB = b; this.result = result;
        this.maxUses = maxUses; this.xp = xp; this.priceMultiplier = mult;
    }

    public ItemCost getItemCostA() { return baseCostA; }
    public Optional<ItemCost> getItemCostB() { return costB; }
    public ItemStack getResult() { return result; }
    public int getUses() { return uses; }
    public int getMaxUses() { return maxUses; }
    public int getXp() { return xp; }
    public float getPriceMultiplier() { return priceMultiplier; }
    public boolean isOutOfStock() { return uses >= maxUses; }
    public void increaseUses() { uses++; }
    public boolean shouldRewardExp() { return rewardExp; }
}
