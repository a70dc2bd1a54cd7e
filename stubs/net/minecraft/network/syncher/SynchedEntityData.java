// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** An entity's values that are kept in step between server and client. */
public class SynchedEntityData {
    private static final Map<Class<?>, AtomicInteger> NEXT_ID = new HashMap<>();
    private final Map<Integer, Object> values;
    private final Runnable onChange;

    private SynchedEntityData(Map<Integer, Object> values, Runnable onChange) {
        this.values = values;
        this.onChange = onChange;
    }

    /** Ids are numbered per class, after those of its superclasses. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        int id = counter(owner).getAndIncrement();
        return serializer.createAccessor(id);
    }

    private static AtomicInteger counter(Class<?> c) {
        AtomicInteger n = NEXT_ID.get(c);
        if (n == null) {
            Class<?> sup = c.getSuperclass();
            n = new AtomicInteger(sup == null ? 0 : counter(sup).get() + 64);
            NEXT_ID.put(c, n);
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id())) throw new IllegalStateException("Undefined data id " + key.id());
        return (T) values.get(key.id());
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        get(key);
        values.put(key.id(), key.serializer().copy(value));
        onChange.run();
    }

    /** Takes over every value of the other entity's data, as an update from the server would. */
    public void copyFrom(SynchedEntityData other) { values.putAll(other.values); }

    /** Collects the default values while an entity is built. */
    public static class Builder {
        private final Map<Integer, Object> values = new HashMap<>();

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (values.putIfAbsent(key.id(), value) != null) throw new IllegalArgumentException("Duplicate id " + key.id());
            return this;
        }

        public SynchedEntityData build(Runnable onChange) { return new SynchedEntityData(values, onChange); }
    }
}
