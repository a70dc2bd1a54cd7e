// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {}

    /**
     * Gives a bare name-and-texture record, not Minecraft's cached render type with its draw
     * state.
     */
    public static RenderType entityCutout(Identifier t) { return new RenderType("entity_cutout", t); }
    public static RenderType entityTranslucent(Identifier t) { return new RenderType("entity_translucent", t); }
    public static RenderType armorCutoutNoCull(Identifier t) { return new RenderType("armor_cutout_no_cull", t); }
    public static RenderType trimmedArmorGlint() { return new RenderType("armor_glint", Identifier.withDefaultNamespace("misc/enchanted_glint")); }
}
