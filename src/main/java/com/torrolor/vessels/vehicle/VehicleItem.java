/*
 * Spawns a vehicle where the player looks. Water kinds need the ray to end in water and are set at
 * that block's height plus 0.9; the other kinds stand centred on the block beside the clicked
 * face. The point is then pushed forward along the horizontal view by the kind's reach. The server
 * creates the entity, rejects it if its box collides, adds it to the world and takes one item
 * unless the player builds instantly. The tooltip shows the description, the usage text and the
 * hold size, plus a fuel note for air kinds.
 */
package com.torrolor.vessels.vehicle;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** 载具图纸：放到水上/地上，朝向与玩家一致。 */
public class VehicleItem extends Item {
    public final VehicleKind kind;

    public VehicleItem(VehicleKind kind, Properties p) {
        super(p);
        this.kind = kind;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        boolean water = kind.medium == VehicleKind.Medium.WATER;
        // Water kinds trace with fluids included, so the hit can be the water surface itself; the
        // other kinds ignore fluids and hit the solid block.
        BlockHitResult hit = getPlayerPOVHitResult(level, player, water ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE);
        if (hit.getType() != HitResult.Type.BLOCK) return InteractionResult.PASS;
        BlockPos at = hit.getBlockPos();
        Vec3 pos;
        if (water) {
            // The message is sent only on the server side, but both sides return FAIL.
            if (!level.getFluidState(at).is(FluidTags.WATER)) {
                if (!level.isClientSide()) player.sendOverlayMessage(Component.translatable("aoso_vessels.needs_water"));
                return InteractionResult.FAIL;
            }
            pos = new Vec3(hit.getLocation().x, at.getY() + 0.9, hit.getLocation().z);
        } else {
            // relative(face) picks the block on the clicked side, for example the block above when
            // a top face is clicked.
            BlockPos above = at.relative(hit.getDirection());
            pos = new Vec3(above.getX() + 0.5, above.getY(), above.getZ() + 0.5);
        }
        Vec3 look = player.getLookAngle().multiply(1, 0, 1).normalize();
        pos = pos.add(look.scale(kind.reach)); // 沿水平视线前移 reach 格

        if (level instanceof ServerLevel sl) {
            Vehicle v = Vehicles.TYPES.get(kind).get().create(sl, EntitySpawnReason.TRIGGERED);
            if (v == null) return InteractionResult.FAIL;
            v.snapTo(pos.x, pos.y, pos.z, player.getYRot(), 0);
            v.place(player.getYRot());
            // Shrinking the box by 0.1 lets the hull touch neighbouring blocks without counting as
            // blocked.
            if (!sl.noCollision(null, v.getBoundingBox().deflate(0.1))) {
                player.sendOverlayMessage(Component.translatable("aoso_vessels.no_room"));
                return InteractionResult.FAIL;
            }
            sl.addFreshEntity(v);
            sl.playSound(null, pos.x, pos.y, pos.z, SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 1, 0.8f);
            if (!player.getAbilities().instabuild) stack.shrink(1);
        }
        // The client reaches this return without spawning anything; only the server branch creates
        // the vehicle.
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay tooltipDisplay, Consumer<Component> tip, TooltipFlag flag) {
        tip.accept(Component.translatable("item.aoso_vessels." + kind.id() + ".desc").withStyle(ChatFormatting.GRAY));
        tip.accept(Component.translatable("item.aoso_vessels." + kind.id() + ".how").withStyle(ChatFormatting.DARK_AQUA));
        // The slot count is rows times 9, for example 54 for a six-row kind such as GALLEON.
        tip.accept(Component.translatable("aoso_vessels.hold.size", kind.rows * 9).withStyle(ChatFormatting.GOLD));
        if (kind.medium == VehicleKind.Medium.AIR) tip.accept(Component.translatable("aoso_vessels.fuelbox.tip").withStyle(ChatFormatting.GOLD));
    }
}
