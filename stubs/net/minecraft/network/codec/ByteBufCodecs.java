// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

/** Codecs for plain values on a netty buffer. */
public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = new StreamCodec<>() {
        @Override public Boolean decode(ByteBuf b) { return b.readBoolean(); }
        @Override public void encode(ByteBuf b, Boolean v) { b.writeBoolean(v); }
    };
    StreamCodec<ByteBuf, Float> FLOAT = new StreamCodec<>() {
        @Override public Float decode(ByteBuf b) { return b.readFloat(); }
        @Override public void encode(ByteBuf b, Float v) { b.writeFloat(v); }
    };
    /** Seven bits a byte, low bits first; the top bit says more bytes follow. */
    StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override
        public Integer decode(ByteBuf b) {
            int value = 0, shift = 0;
            byte in;
            do {
                in = b.readByte();
                value |= (in & 0x7F) << shift;
                shift += 7;
                if (shift > 35) throw new IllegalStateException("VarInt too big");
            } while ((in & 0x80) != 0);
            return value;
        }

        @Override
        public void encode(ByteBuf b, Integer v) {
            int n = v;
            while ((n & ~0x7F) != 0) {
                b.writeByte((n & 0x7F) | 0x80);
                n >>>= 7;
            }
            b.writeByte(n);
        }
    };
}
