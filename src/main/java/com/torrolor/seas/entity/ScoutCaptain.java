/*
 * A land-ranging captain scout. On spawn it gets a random variant and fixed gear. A RangeGoal
 * steers it toward a far random destination in short hops over dry ground. A main-hand click while
 * it has no target makes it send the nearest village and realm works site as a distance and
 * compass direction. The destination lives on the entity and is saved as a packed long, while the
 * goal's stuck and wait counters live only in the goal. Reports run only on the server and are
 * throttled through lastReport.
 */
package com.torrolor.seas.entity;

import com.torrolor.seas.AosoSeas;
import com.mojang.datafixers.util.Pair;

import java.util.EnumSet;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.StructureTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** A scout that ranges far over land and, when talked to, reports the nearest village and realm works site. */
public class ScoutCaptain extends Scout {
   /**
    * Shared with RangeGoal, which reads and replaces it; null until the first start picks one or
    * when no saved value was read.
    */
   private @Nullable BlockPos destination;
   /**
    * Game time of the last report, used to allow a new report only once more than 100 ticks have
    * passed; it is not saved, so it starts at 0 after loading.
    */
   private long lastReport;

   public ScoutCaptain(EntityType<? extends PathfinderMob> type, Level level) {
      super(type, level);
   }

   @Override
   protected void moveGoals() {
      // Registers the ranging goal at priority 5 as this scout's movement goal.
      goalSelector.addGoal(5, new RangeGoal(this));
   }

   @Override
   public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
         EntitySpawnReason reason, @Nullable SpawnGroupData spawnGroupData) {
      SpawnGroupData data = super.finalizeSpawn(level, difficulty, reason, spawnGroupData);
      RandomSource r = level.getRandom();
      // Picks a variant index from 0 up to one less than the count registered for scout_captain in
      // AosoSeas.VARIANTS.
      setVariant(r.nextInt(AosoSeas.VARIANTS.get("scout_captain")));
      setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
      setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.BANNER.blue()));
      setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.CHAINMAIL_CHESTPLATE));
      // The head banner and chestplate get a zero drop chance, so they are not dropped on death;
      // the sword's drop chance is left unchanged.
      setDropChance(EquipmentSlot.HEAD, 0.0F);
      setDropChance(EquipmentSlot.CHEST, 0.0F);
      return data;
   }

   @Override
   public InteractionResult mobInteract(Player player, InteractionHand hand) {
      // Only main-hand clicks while the scout has no target are handled here; any other
      // interaction goes to the parent.
      if (hand == InteractionHand.MAIN_HAND && getTarget() == null) {
         // Clicks on the client and clicks within the cooldown still return SUCCESS, so the click
         // is consumed without a second message; e.g. clicks at ticks 1000 and 1080 give one
         // report, and a click at 1101 gives another.
         if (level() instanceof ServerLevel sl && sl.getGameTime() - lastReport > 100) {
            lastReport = sl.getGameTime();
            report(sl, player);
         }
         return InteractionResult.SUCCESS;
      }
      return super.mobInteract(player, hand);
   }

   /** Tells the player the distance and direction to the nearest village and realm works structure. */
   private void report(ServerLevel sl, Player player) {
      player.sendSystemMessage(Component.translatable("aoso_seas.scout.greeting").withStyle(ChatFormatting.GOLD));
      BlockPos here = blockPosition();
      // Uses a search radius of 48 around the scout's block; a null result becomes the .none
      // message in tell.
      BlockPos village = sl.findNearestMapStructure(StructureTags.VILLAGE, here, 48, false);
      tell(player, "aoso_seas.scout.village", village);
      Registry<Structure> reg = sl.registryAccess().lookupOrThrow(Registries.STRUCTURE);
      // If the realm_works tag is absent from the structure registry, no site line is sent at all,
      // not even the .none message.
      Optional<HolderSet.Named<Structure>> tag = reg.get(TagKey.create(Registries.STRUCTURE,
            Identifier.fromNamespaceAndPath("aoso_seas", "realm_works")));
      if (tag.isPresent()) {
         // Goes through the chunk generator because that overload takes a HolderSet; the first
         // element of the returned pair is the position.
         Pair<BlockPos, Holder<Structure>> found = sl.getChunkSource().getGenerator()
               .findNearestMapStructure(sl, tag.get(), here, 48, false);
         tell(player, "aoso_seas.scout.site", found == null ? null : found.getFirst());
      }
   }

   private void tell(Player player, String key, @Nullable BlockPos at) {
      if (at == null) {
         player.sendSystemMessage(Component.translatable(key + ".none").withStyle(ChatFormatting.GRAY));
         return;
      }
      // The distance is horizontal only and is truncated to whole blocks.
      double dx = at.getX() - getX();
      double dz = at.getZ() - getZ();
      int dist = (int) Math.sqrt(dx * dx + dz * dz);
      String[] dirs = { "south", "southwest", "west", "northwest", "north", "northeast", "east", "southeast" };
      // Converts atan2 from radians to degrees and shifts it by 90, so 0 points along +Z, which
      // dirs lists as south; e.g. a target due east (dx>0, dz=0) gives yaw -90, round(-2)
      // floor-mod 8 = 6, east.
      float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
      // Rounds to the nearest 45-degree sector; floorMod maps negative yaw into 0..7.
      int i = Math.floorMod(Math.round(yaw / 45.0F), 8);
      player.sendSystemMessage(Component.translatable(key, dist, Component.translatable("aoso_seas.dir." + dirs[i]))
            .withStyle(ChatFormatting.YELLOW));
   }

   @Override
   protected void addAdditionalSaveData(ValueOutput out) {
      super.addAdditionalSaveData(out);
      // Written only when set; on load, a missing key reads back as null.
      if (destination != null)
         out.putLong("Destination", destination.asLong());
   }

   @Override
   protected void readAdditionalSaveData(ValueInput in) {
      super.readAdditionalSaveData(in);
      // Long.MIN_VALUE is the default for a missing key and maps back to null.
      long d = in.getLongOr("Destination", Long.MIN_VALUE);
      destination = d == Long.MIN_VALUE ? null : BlockPos.of(d);
   }

   /** Wanders toward a far random destination in short dry-ground steps, picking a new one when reached or stuck. */
   static class RangeGoal extends Goal {
      private final ScoutCaptain cap;
      /**
       * Tracks poor progress: a hop taken at a turn over 60 degrees adds 1 and a start where no
       * turn gives a path adds 2; a value above 6 forces a new destination.
       */
      private int stuck;
      /**
       * While positive, each canUse call decrements it and refuses to start.
       */
      private int wait;

      RangeGoal(ScoutCaptain cap) {
         this.cap = cap;
         // Only MOVE is claimed, so goals that use other flags are not blocked.
         setFlags(EnumSet.of(Flag.MOVE));
      }

      @Override
      public boolean canUse() {
         if (cap.getTarget() != null)
            return false;
         if (wait > 0) {
            wait--;
            return false;
         }
         return true;
      }

      @Override
      public boolean canContinueToUse() {
         // Runs until the current path ends or a target appears; each path is one short hop, so
         // start runs again for every hop.
         return cap.getTarget() == null && !cap.getNavigation().isDone();
      }

      @Override
      public void start() {
         RandomSource r = cap.getRandom();
         // 576 is 24 squared, so a destination within 24 blocks counts as reached.
         if (cap.destination == null || cap.blockPosition().distSqr(cap.destination) < 576 || stuck > 6) {
            double a = r.nextDouble() * Math.PI * 2.0;
            // The new destination lies 250 to 549 blocks away at a uniform random angle; y is 0
            // because only the horizontal offset is used.
            double d = 250 + r.nextInt(300);
            cap.destination = BlockPos.containing(cap.getX() + Math.cos(a) * d, 0, cap.getZ() + Math.sin(a) * d);
            stuck = 0;
            // This pause starts after the current hop, through canUse, so the scout rests 60 to
            // 259 calls before the following hop.
            wait = 60 + r.nextInt(200);
         }
         Vec3 toward = Vec3.atCenterOf(cap.destination).subtract(cap.position()).multiply(1, 0, 1);
         // Within one block horizontally there is no direction to steer, so no path is issued.
         if (toward.lengthSqr() < 1.0)
            return;
         Vec3 dir = toward.normalize();
         double len = 18 + r.nextInt(8);
         // Tries straight ahead first, then wider turns alternating between the two sides, and
         // keeps the first that yields a path.
         for (float turn : new float[] { 0, 35, -35, 70, -70, 110, -110 }) {
            Vec3 d = dir.yRot(turn * Mth.DEG_TO_RAD);
            double sx = cap.getX() + d.x * len;
            double sz = cap.getZ() + d.z * len;
            // The surface height comes from the heightmap that ignores leaves; the block just
            // below it is the ground, and a candidate is skipped if that block is unloaded or
            // holds any fluid.
            int y = cap.level().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(sx), Mth.floor(sz));
            BlockPos ground = BlockPos.containing(sx, y - 1, sz);
            if (!cap.level().isLoaded(ground) || !cap.level().getFluidState(ground).isEmpty())
               continue;
            if (cap.getNavigation().moveTo(sx, y, sz, 0.85)) {
               // Detours of 70 or 110 degrees add one to stuck, so repeated wide detours lead to a
               // new destination.
               if (turn != 0 && Math.abs(turn) > 60)
                  stuck++;
               return;
            }
         }
         // Every candidate failed; e.g. four such starts raise stuck to 8, above 6, so the next
         // start picks a new destination.
         stuck += 2;
      }

      @Override
      public void stop() {
         // After a hop that ends with navigation done, there is a one-in-four chance of a pause of
         // 40 to 119 calls.
         if (cap.getNavigation().isDone() && cap.getRandom().nextInt(4) == 0)
            wait = 40 + cap.getRandom().nextInt(80);
      }
   }
}
