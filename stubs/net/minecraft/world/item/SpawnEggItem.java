// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.context.UseOnContext;

/** Spawns its entity type on the block face it is used on. */
public class SpawnEggItem extends Item {
    private final EntityType<?> type;

    public SpawnEggItem(Properties p) {
        super(p);
        type = p.spawnEgg;
    }

    public EntityType<?> getType() { return type; }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        // Unlike vanilla, clicking a spawner does not set its type; an entity is always spawned
        // against the clicked face.
        if (!(ctx.getLevel() instanceof ServerLevel sl)) return InteractionResult.SUCCESS;
        var at = ctx.getClickedPos().relative(ctx.getClickedFace());
        var e = type.create(sl, EntitySpawnReason.SPAWN_ITEM_USE);
        e.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, sl.getRandom().nextFloat() * 360F, 0);
        if (e instanceof Mob m) m.finalizeSpawn(sl, sl.getCurrentDifficultyAt(at), EntitySpawnReason.SPAWN_ITEM_USE, null);
        sl.addFreshEntity(e);
        if (ctx.getPlayer() == null || !ctx.getPlayer().isCreative()) ctx.getItemInHand().shrink(1);
        return InteractionResult.CONSUME;
    }
}
