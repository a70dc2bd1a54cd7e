// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.core;

public class NonNullList<E> extends java.util.AbstractList<E> {
    private final java.util.List<E> list;
    private NonNullList(java.util.List<E> list) { this.list = list; }
    public static <E> NonNullList<E> create() { return new NonNullList<>(new java.util.ArrayList<>()); }
    /**
     * The host's sized list is fixed-length and refuses a null fill, but this one accepts null and
     * can grow.
     */
    public static <E> NonNullList<E> withSize(int n, E fill) { return new NonNullList<>(new java.util.ArrayList<>(java.util.Collections.nCopies(n, fill))); }
    @Override public E get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public E set(int i, E e) { return list.set(i, java.util.Objects.requireNonNull(e)); }
    @Override public void add(int i, E e) { list.add(i, java.util.Objects.requireNonNull(e)); }
    @Override public E remove(int i) { return list.remove(i); }
}
