// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.neoforged.neoforge.client.event;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.entity.ClientMannequin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.PlayerModelType;
import net.neoforged.bus.api.Event;
import org.jspecify.annotations.Nullable;

/** Renderer setup on the client. */
public abstract class EntityRenderersEvent extends Event {
    /** Collects a renderer maker per entity type. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new HashMap<>();

        /**
         * The provider only lands in this event's map, read back through providers(), while
         * NeoForge's method hands it straight to the game's renderer registry.
         */
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            providers.put(type, provider);
        }

        public Map<EntityType<?>, EntityRendererProvider<?>> providers() { return providers; }
    }

    /** Lets mods add layers to the renderers that were built. */
    public static class AddLayers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers;
        private final Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> players;
        private final Map<PlayerModelType, AvatarRenderer<ClientMannequin>> mannequins;

        public AddLayers(Map<EntityType<?>, EntityRenderer<?, ?>> renderers,
                Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> players,
                Map<PlayerModelType, AvatarRenderer<ClientMannequin>> mannequins) {
            this.renderers = renderers;
            this.players = players;
            this.mannequins = mannequins;
        }

        public List<PlayerModelType> getSkins() { return List.copyOf(players.keySet()); }
        public @Nullable AvatarRenderer<AbstractClientPlayer> getPlayerRenderer(PlayerModelType skin) { return players.get(skin); }
        public @Nullable AvatarRenderer<ClientMannequin> getMannequinRenderer(PlayerModelType skin) { return mannequins.get(skin); }
        public List<EntityType<?>> getEntityTypes() { return List.copyOf(renderers.keySet()); }
        public @Nullable EntityRenderer<?, ?> getRenderer(EntityType<?> type) { return renderers.get(type); }
    }
}
