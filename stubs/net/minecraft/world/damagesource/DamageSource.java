// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** What dealt damage: a type name, the direct entity and the credited entity. */
public class DamageSource {
    private final String type;
    private final Entity directEntity, causingEntity;
    public DamageSource(String type, Entity direct, Entity causing) {
        this.type = type; this.directEntity = direct; this.causingEntity = causing;
    }
    public DamageSource(String type, Entity attacker) { this(type, attacker, attacker); }
    public DamageSource(String type) { this(type, null, null); }
    public String type() { return type; }
    public Entity getDirectEntity() { return directEntity; }
    public Entity getEntity() { return causingEntity; }
    public String getMsgId() { return type; }
    public boolean is(net.minecraft.tags.TagKey<DamageType> tag) { return tag.contains(new DamageType(type)); }
}
