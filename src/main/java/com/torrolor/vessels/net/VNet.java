/*
 * Registers five client-to-server payloads and handles each on the server thread by queuing the
 * work through enqueueWork. Each handler takes the sending player from the context and checks the
 * request against server state before it calls into Vehicle, FieldCannon or Grapple. Those checks
 * cover the ridden entity, entity ids looked up in the player's level, the controlling passenger,
 * array bounds and distance. The payload records carry only ints, a float or a boolean, and
 * VAR_INT, FLOAT or BOOL codecs encode them.
 */
package com.torrolor.vessels.net;

import com.torrolor.vessels.Vessels;
import com.torrolor.vessels.vehicle.CargoPart;
import com.torrolor.vessels.vehicle.FieldCannon;
import com.torrolor.vessels.vehicle.Grapple;
import com.torrolor.vessels.vehicle.Vehicle;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Client→server packets: discrete interactions plus the steady helm stream. */
public final class VNet {
    private VNet() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // The string given to the registrar is the payload protocol version that all five
        // registrations share.
        PayloadRegistrar r = event.registrar("1");
        r.playToServer(Fire.TYPE, Fire.CODEC, VNet::onFire);
        // The seat change happens only when the sender already rides the vehicle whose entity id
        // the packet names, so a stale or foreign id does nothing.
        r.playToServer(Seat.TYPE, Seat.CODEC, (o, ctx) -> ctx.enqueueWork(() -> {
            Player p = ctx.player();
            if (p.getVehicle() instanceof Vehicle v && v.getId() == o.vessel()) {
                v.changeSeat(p);
            }
        }));
        // The hook flag and the sender go straight to Grapple.byHand, with no vehicle lookup in
        // this handler.
        r.playToServer(Lines.TYPE, Lines.CODEC, (o, ctx) -> ctx.enqueueWork(
                () -> Grapple.byHand(ctx.player(), o.hook())));
        r.playToServer(Throttle.TYPE, Throttle.CODEC, (o, ctx) -> ctx.enqueueWork(() -> {
            Player p = ctx.player();
            // The vessel is looked up by id in the sender's level, and only its controlling
            // passenger may set the throttle. Float.isFinite drops NaN and infinities before they
            // reach throttleFromHelm, but the value is not clamped to any range here.
            if (p.level().getEntity(o.vessel()) instanceof Vehicle v
                    && v.getControllingPassenger() == p && Float.isFinite(o.value())) {
                v.throttleFromHelm(o.value());
            }
        }));
        r.playToServer(Open.TYPE, Open.CODEC, (o, ctx) -> ctx.enqueueWork(() -> useCargo(ctx.player(), o)));
    }

    /** Opens or mounts the requested cargo part if it exists and is within 8 blocks of the player. */
    private static void useCargo(Player p, Open o) {
        // The method returns when the id is unknown or not a Vehicle, or when box falls outside
        // the cargo array, for example -1 or cargo().length.
        if (!(p.level().getEntity(o.vessel()) instanceof Vehicle v)
                || o.box() < 0 || o.box() >= v.cargo().length) {
            return;
        }
        CargoPart box = v.cargo()[o.box()];
        // Comparing squared distance with 64 gives the 8-block limit without a square root.
        if (p.distanceToSqr(box) > 8.0 * 8.0) {
            return;
        }
        if (box.type == 1 || box.type == CargoPart.HOPPER) {
            v.openFuel(p);
        } else if (box.type == 2) {
            // The station index comes from the part itself, not from the packet, so the client
            // only chooses which part to use.
            v.mountStation(p, box.index);
        } else if (box.type == CargoPart.TEAM) {
            v.mountDriver(p);
        } else {
            v.openHold(p);
        }
    }

    /**
     * The target is whatever entity the sender currently rides, never an id from the packet. A
     * FieldCannon is tested before Vehicle, and a player riding neither gets nothing.
     */
    private static void onFire(Fire f, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player p = ctx.player();
            Entity v = p.getVehicle();
            if (v instanceof FieldCannon c) {
                c.tryFire(p);
            } else if (v instanceof Vehicle vehicle) {
                // Side 2 drops a bomb, and any other value is clamped to -1..1 before firing. For
                // example, 5 becomes 1, -7 becomes -1, and 0 stays 0.
                if (f.side() == 2) {
                    vehicle.bomb(p);
                } else {
                    vehicle.fire(p, Math.max(-1, Math.min(1, f.side())));
                }
            }
        });
    }

    public record Fire(int side) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Fire> TYPE =
                new CustomPacketPayload.Type<>(Vessels.id("fire"));
        public static final StreamCodec<ByteBuf, Fire> CODEC =
                ByteBufCodecs.VAR_INT.map(Fire::new, Fire::side);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record Seat(int vessel) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Seat> TYPE =
                new CustomPacketPayload.Type<>(Vessels.id("seat"));
        public static final StreamCodec<ByteBuf, Seat> CODEC =
                ByteBufCodecs.VAR_INT.map(Seat::new, Seat::vessel);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record Lines(boolean hook) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Lines> TYPE =
                new CustomPacketPayload.Type<>(Vessels.id("lines"));
        public static final StreamCodec<ByteBuf, Lines> CODEC =
                ByteBufCodecs.BOOL.map(Lines::new, Lines::hook);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Helm throttle, streamed by the steering player. */
    public record Throttle(int vessel, float value) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Throttle> TYPE =
                new CustomPacketPayload.Type<>(Vessels.id("throttle"));
        /**
         * The vessel id is written first as a VAR_INT, then the value as a FLOAT, and
         * Throttle::new receives them in that same order.
         */
        public static final StreamCodec<ByteBuf, Throttle> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Throttle::vessel,
                ByteBufCodecs.FLOAT, Throttle::value, Throttle::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Request to use cargo part {@code box} of vessel {@code vessel}. */
    public record Open(int vessel, int box) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Open> TYPE =
                new CustomPacketPayload.Type<>(Vessels.id("open"));
        /**
         * Both fields are VAR_INTs, so a negative box index costs more bytes but still decodes,
         * and useCargo rejects it.
         */
        public static final StreamCodec<ByteBuf, Open> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Open::vessel,
                ByteBufCodecs.VAR_INT, Open::box, Open::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
