// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.server.level;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A player connected to the server; here it is driven by the host's code rather than a client. */
public class ServerPlayer extends Player {
    public static final EntityType<ServerPlayer> TYPE = EntityType.Builder.<ServerPlayer>of(ServerPlayer::new, MobCategory.MISC)
            .sized(0.6F, 1.8F).eyeHeight(1.62F).build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace("player")));
    private int experience;

    static {
        net.minecraft.world.entity.ai.attributes.DefaultAttributes.put(TYPE, Player.createAttributes().build());
    }

    public ServerPlayer(EntityType<? extends ServerPlayer> type, Level level) { super(type, level); }

    public ServerPlayer(ServerLevel level, String name) {
        this(TYPE, level);
        setCustomName(net.minecraft.network.chat.Component.literal(name));
    }

    public ServerLevel level() { return (ServerLevel) super.level(); }
    public void giveExperiencePoints(int n) { experience += n; }
    public int experience() { return experience; }
}
