// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package com.mojang.serialization;

import java.util.function.Function;

/** Turns a value into a plain saved form (string, number, map or list) and back. */
public interface Codec<T> {
    Object encode(T value);

    T decode(Object saved);

    static <T> Codec<T> of(Function<T, Object> encode, Function<Object, T> decode) {
        return new Codec<>() {
            @Override public Object encode(T value) { return encode.apply(value); }
            @Override public T decode(Object saved) { return decode.apply(saved); }
        };
    }
}
