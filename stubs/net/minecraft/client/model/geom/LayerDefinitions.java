// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.client.model.geom;

import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/** The host's own model layers that the mods bake: the player body and the horse. */
public final class LayerDefinitions {
    private LayerDefinitions() {}

    /**
     * Defines only these four layers, unlike Minecraft, which defines every model layer of the
     * game.
     */
    public static EntityModelSet createRoots() {
        EntityModelSet set = new EntityModelSet();
        set.define(ModelLayers.PLAYER, () -> humanoid(0));
        set.define(ModelLayers.PLAYER_ARMOR, () -> humanoid(1));
        set.define(ModelLayers.HORSE, LayerDefinitions::horse);
        set.define(ModelLayers.HORSE_SADDLE, LayerDefinitions::horse);
        return set;
    }

    private static LayerDefinition humanoid(float grow) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        var cube = new net.minecraft.client.model.geom.builders.CubeDeformation(grow);
        root.addOrReplaceChild("head", CubeListBuilder.create().addBox(-4, -8, -4, 8, 8, 8, cube), PartPose.ZERO)
                .addOrReplaceChild("hat", CubeListBuilder.create(), PartPose.ZERO);
        root.addOrReplaceChild("body", CubeListBuilder.create().addBox(-4, 0, -2, 8, 12, 4, cube), PartPose.ZERO);
        root.addOrReplaceChild("right_arm", CubeListBuilder.create().addBox(-3, -2, -2, 4, 12, 4, cube), PartPose.offset(-5, 2, 0));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create().addBox(-1, -2, -2, 4, 12, 4, cube), PartPose.offset(5, 2, 0));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().addBox(-2, 0, -2, 4, 12, 4, cube), PartPose.offset(-1.9F, 12, 0));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().addBox(-2, 0, -2, 4, 12, 4, cube), PartPose.offset(1.9F, 12, 0));
        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * The horse is a single body box, unlike Minecraft's horse, which also has head, neck, leg and
     * tail parts.
     */
    private static LayerDefinition horse() {
        MeshDefinition mesh = new MeshDefinition();
        mesh.getRoot().addOrReplaceChild("body", CubeListBuilder.create().addBox(-5, -8, -17, 10, 10, 22), PartPose.offset(0, 11, 5));
        return LayerDefinition.create(mesh, 64, 64);
    }
}
