// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Npc;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

/** A mob that trades: offers made on first ask, one trading player at a time. */
public abstract class AbstractVillager extends AgeableMob implements Npc {
    private @Nullable MerchantOffers offers;
    private @Nullable Player tradingPlayer;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) { super(type, level); }

    protected abstract void updateTrades(ServerLevel level);
    protected abstract void rewardTradeXp(MerchantOffer offer);

    public MerchantOffers getOffers() {
        if (offers == null) {
            offers = new MerchantOffers();
            if (level() instanceof ServerLevel sl) updateTrades(sl);
        }
        return offers;
    }

    public void setTradingPlayer(@Nullable Player p) { tradingPlayer = p; }
    public @Nullable Player getTradingPlayer() { return tradingPlayer; }
    public boolean isTrading() { return tradingPlayer != null; }
    public boolean showProgressBar() { return true; }
    /**
     * This stub ignores valid and always gives the notify sound; Minecraft's villager gives a yes
     * sound for true and a no sound for false.
     */
    protected SoundEvent getTradeUpdatedSound(boolean valid) { return getNotifyTradeSound(); }
    public abstract SoundEvent getNotifyTradeSound();

    /** Shows the offers to the player as chat lines, one per offer. */
    public void openTradingScreen(Player player, Component title, int level) {
        // Minecraft opens a merchant menu here instead; this stub opens no menu and does not use
        // the level argument.
        player.sendSystemMessage(title);
        for (MerchantOffer o : getOffers())
            player.sendSystemMessage(Component.literal(o.getItemCostA().count() + " x " + o.getItemCostA().item().getDescriptionId()
                    + " -> " + o.getResult().getCount() + " x " + o.getResult().getItem().getDescriptionId()));
    }
}
