// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.resources;

public record Identifier(String namespace, String path) implements Comparable<Identifier> {
    public static Identifier fromNamespaceAndPath(String ns, String path) { return new Identifier(ns, path); }
    public static Identifier withDefaultNamespace(String path) { return new Identifier("minecraft", path); }
    /**
     * Any characters are accepted here, while the host rejects invalid namespaces and paths.
     */
    public static Identifier parse(String s) {
        int i = s.indexOf(':');
        return i < 0 ? withDefaultNamespace(s) : new Identifier(s.substring(0, i), s.substring(i + 1));
    }
    public String getNamespace() { return namespace; }
    public String getPath() { return path; }
    public Identifier withPath(String p) { return new Identifier(namespace, p); }
    public Identifier withPrefix(String p) { return new Identifier(namespace, p + path); }
    /**
     * The host orders by path first, then by namespace.
     */
    public int compareTo(Identifier o) { return toString().compareTo(o.toString()); }
    @Override public String toString() { return namespace + ":" + path; }
}
