// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Records how each client-to-server packet is encoded and handled, and delivers sent packets. */
public class PayloadRegistrar {
    private record Route<T>(StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {}

    private static final Map<CustomPacketPayload.Type<?>, Route<?>> TO_SERVER = new HashMap<>();
    private final String version;

    public PayloadRegistrar(String version) { this.version = version; }

    public String version() { return version; }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_SERVER.put(type, new Route<>(codec, handler));
        return this;
    }

    /** Sends the packet through its codec, as over the wire, and runs its handler for the sender. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void deliverToServer(T payload, Player sender) {
        Route<T> route = (Route<T>) TO_SERVER.get(payload.type());
        if (route == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        ByteBuf wire = Unpooled.buffer();
        route.codec().encode(wire, payload);
        T received = route.codec().decode(wire);
        route.handler().handle(received, new IPayloadContext() {
            @Override public Player player() { return sender; }
            @Override public void enqueueWork(Runnable work) { work.run(); }
        });
    }
}
