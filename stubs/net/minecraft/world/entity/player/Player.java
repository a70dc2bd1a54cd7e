// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.jspecify.annotations.Nullable;

/** A player: inventory, abilities, chat it has been sent, and the menu it has open. */
public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final List<Component> messages = new ArrayList<>();
    private @Nullable AbstractContainerMenu containerMenu;
    private @Nullable Component menuTitle;
    private int menuIds;
    private boolean shiftKeyDown;

    protected Player(EntityType<? extends Player> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1).add(Attributes.ATTACK_SPEED).add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ENTITY_INTERACTION_RANGE);
    }

    public Inventory getInventory() { return inventory; }

    /** The main hand is the first slot of the inventory. */
    @Override
    public void setItemSlot(net.minecraft.world.entity.EquipmentSlot slot, ItemStack stack) {
        // Minecraft maps the main hand to whichever hotbar slot is selected; here it is always
        // slot 0, and the stack is written both through super and into the inventory.
        super.setItemSlot(slot, stack);
        if (slot == net.minecraft.world.entity.EquipmentSlot.MAINHAND) inventory.setItem(0, stack);
    }

    @Override
    public ItemStack getItemBySlot(net.minecraft.world.entity.EquipmentSlot slot) {
        return slot == net.minecraft.world.entity.EquipmentSlot.MAINHAND ? inventory.getItem(0) : super.getItemBySlot(slot);
    }
    public Abilities getAbilities() { return abilities; }
    public double entityInteractionRange() { return getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ENTITY_INTERACTION_RANGE); }
    public boolean isCreative() { return abilities.instabuild; }
    public boolean isLocalPlayer() { return false; }
    private boolean playedOnAClient;

    /** Whether a client plays this player, and so simulates what he drives. */
    public boolean playedOnAClient() { return playedOnAClient; }
    public void setPlayedOnAClient(boolean b) { playedOnAClient = b; }
    @Override public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean isSecondaryUseActive() { return shiftKeyDown; }

    /**
     * Does nothing here; in Minecraft a server player records the statistic.
     */
    public void awardStat(net.minecraft.resources.Identifier stat) {}
    /**
     * Messages are kept in a list instead of being sent to a client, and overlay messages go into
     * the same list, so the two kinds cannot be told apart.
     */
    public void sendSystemMessage(Component c) { messages.add(c); }
    public void sendOverlayMessage(Component c) { messages.add(c); }
    /** Everything this player has been told, oldest first. */
    public List<Component> messages() { return messages; }

    public void openMenu(SimpleMenuProvider provider) {
        // Ids count up without bound here; Minecraft's server player wraps them from 100 back to 1
        // and also sends the menu to the client.
        containerMenu = provider.menu().createMenu(++menuIds, inventory, this);
        menuTitle = provider.title();
    }

    public @Nullable AbstractContainerMenu openedMenu() { return containerMenu; }
    public @Nullable Component openedMenuTitle() { return menuTitle; }

    /** A right click on an entity: the interact event first, then the entity's own handling. */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract e = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target));
        if (e.isCanceled()) return e.getCancellationResult();
        InteractionResult r = target.interact(this, hand, new Vec3(0, target.getBbHeight() / 2, 0));
        // Minecraft also lets the held item act on a living target, as a name tag does, and only
        // passes for a spectator; this stub does neither.
        if (r.consumesAction()) return r;
        if (target instanceof Mob m) return m.interact(this, hand);
        return InteractionResult.PASS;
    }

    /** A left click on an entity: the attack damage attribute, as a player's attack. */
    public boolean attack(Entity target) {
        // Only the flat attribute damage is dealt here; Minecraft's attack also scales by the
        // attack cooldown, adds critical hits, sweeping and knockback, and returns nothing.
        return target.hurtOrSimulate(damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    public void setItemInHand(ItemStack stack) { setItemInHand(InteractionHand.MAIN_HAND, stack); }
}
