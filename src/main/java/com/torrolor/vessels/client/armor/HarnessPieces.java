/*
 * Loads and caches the 3D harness shapes for this mod's armour. styleOf filters a stack down to
 * this mod's items whose equippable asset id names one of four known harnesses, then loads that
 * name once through load. load reads a JSON list of boxes from the classpath, groups them by slot,
 * limb and segment into child parts of one mesh, bakes it at the file's texture size and indexes
 * the baked children by equipment slot. Missing or unreadable files are cached as NONE so they are
 * not read again. limb maps a group's limb name to a humanoid part, and applyBend turns a group
 * about a point below the limb's pivot by an angle read reflectively in bend.
 */
package com.torrolor.vessels.client.armor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;

import org.jspecify.annotations.Nullable;
import org.slf4j.LoggerFactory;

public final class HarnessPieces {

    private HarnessPieces() {}

    /**
     * limb is the humanoid part name, seg is the first character of the file's segment string, and
     * part is the baked child holding all of the group's boxes.
     */
    record Group(String limb, char seg, ModelPart part) { }
    record Style(Identifier texture, Map<EquipmentSlot, List<Group>> slots) { }

    /**
     * Cache of harness name to loaded style, holding NONE for names whose file failed, so each
     * name is read at most once.
     */
    private static final Map<String, Style> STYLES = new HashMap<>();
    /**
     * A sentinel is needed because computeIfAbsent stores nothing for a null result and would
     * retry the load on every call; styleOf turns it back into null.
     */
    private static final Style NONE = new Style(null, Map.of());

    /**
     * The harness a piece of our armour carries, or null for anything else.
     * Read from the equippable's asset id.
     */
    public static @Nullable Style styleOf(ItemStack stack) {
        if (stack.isEmpty()) return null;
        // skip other mods without touching their equipment component
        if (!"aoso_vessels".equals(BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace())) return null;
        Equippable eq = stack.get(DataComponents.EQUIPPABLE);
        if (eq == null || eq.assetId().isEmpty()) return null;
        var id = eq.assetId().get().identifier();
        if (!id.getNamespace().equals("aoso_vessels")) return null;
        // Only these four asset paths are accepted, and any other path returns null before a file
        // is looked up.
        String name = switch (id.getPath()) {
            case "knight", "crusader", "norman", "gambeson" -> id.getPath();
            default -> null;
        };
        if (name == null) return null;
        Style s = STYLES.computeIfAbsent(name, HarnessPieces::load);
        return s == NONE ? null : s;
    }

    private static Style load(String name) {
        // For example, the name knight reads /assets/aoso_vessels/armor3d/knight.json from the
        // classpath.
        try (InputStream in = HarnessPieces.class.getResourceAsStream(
                "/assets/aoso_vessels/armor3d/" + name + ".json")) {
            // A missing file is cached as NONE rather than logged.
            if (in == null) return NONE;
            JsonObject o = JsonParser.parseReader(
                new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray tex = o.getAsJsonArray("texture");

            MeshDefinition mesh = new MeshDefinition();
            PartDefinition root = mesh.getRoot();
            // one child part per (slot, limb, seg) group, holding that group's boxes
            Map<String, PartDefinition> groups = new LinkedHashMap<>();
            // The slot, limb and segment are kept separately here because limb names such as arm_r
            // contain underscores, so the key cannot be split back apart reliably. Insertion order
            // makes groups appear per slot in the order their first box appears in the file.
            Map<String, String[]> keys = new LinkedHashMap<>();
            // The running counter gives every box a unique child name b0, b1 and so on, so
            // addOrReplaceChild never replaces an earlier box.
            int i = 0;
            for (JsonElement el : o.getAsJsonArray("boxes")) {
                JsonObject b = el.getAsJsonObject();
                String slot = b.get("slot").getAsString();
                String limb = b.get("limb").getAsString();
                String seg = b.get("seg").getAsString();
                // For example, slot chest, limb arm_r and seg j give the key chest_arm_r_j.
                String key = slot + "_" + limb + "_" + seg;
                // The first box of a key creates an empty group part at the root with a zero pose,
                // and later boxes with the same key join it.
                PartDefinition g = groups.computeIfAbsent(key,
                    k -> root.addOrReplaceChild(k, CubeListBuilder.create(), PartPose.ZERO));
                keys.putIfAbsent(key, new String[] { slot, limb, seg });
                // pos, size, pivot and rot need three numbers and uv two; shorter arrays throw,
                // and the catch below turns that into NONE.
                float[] p = floats(b.getAsJsonArray("pos"));
                float[] sz = floats(b.getAsJsonArray("size"));
                float[] uv = floats(b.getAsJsonArray("uv"));
                float[] pv = floats(b.getAsJsonArray("pivot"));
                float[] r = floats(b.getAsJsonArray("rot"));
                // grow inflates the box by that amount on every side.
                float grow = b.get("grow").getAsFloat();
                // Rotations in the file are in degrees and are scaled by pi/180, so 90 becomes
                // about 1.5708 radians.
                g.addOrReplaceChild("b" + (i++), CubeListBuilder.create()
                        .texOffs((int) uv[0], (int) uv[1])
                        .addBox(p[0], p[1], p[2], sz[0], sz[1], sz[2], new CubeDeformation(grow)),
                    PartPose.offsetAndRotation(pv[0], pv[1], pv[2],
                        r[0] * Mth.DEG_TO_RAD, r[1] * Mth.DEG_TO_RAD, r[2] * Mth.DEG_TO_RAD));
            }
            // texture size is given as [width, height]
            ModelPart baked = LayerDefinition.create(mesh,
                tex.get(0).getAsInt(), tex.get(1).getAsInt()).bakeRoot();

            Map<EquipmentSlot, List<Group>> slots = new EnumMap<>(EquipmentSlot.class);
            for (var e : keys.entrySet()) {
                String[] k = e.getValue();
                // Any slot string other than head, chest or legs, including a misspelling, lands
                // in FEET.
                EquipmentSlot slot = switch (k[0]) {
                    case "head" -> EquipmentSlot.HEAD;
                    case "chest" -> EquipmentSlot.CHEST;
                    case "legs" -> EquipmentSlot.LEGS;
                    default -> EquipmentSlot.FEET;
                };
                // An empty seg string makes charAt throw, which also ends in NONE.
                slots.computeIfAbsent(slot, s -> new ArrayList<>())
                    .add(new Group(k[1], k[2].charAt(0), baked.getChild(e.getKey())));
            }
            // The texture path comes from the name, for example textures/entity/armor3d/knight.png
            // in the aoso_vessels namespace.
            return new Style(Identifier.fromNamespaceAndPath(
                "aoso_vessels", "textures/entity/armor3d/" + name + ".png"), slots);
        } catch (Exception e) {
            // Any parse or bake failure is logged once and cached as NONE through computeIfAbsent.
            LoggerFactory.getLogger("AosoVessels").warn(
                "the 3D harness '{}' could not be read: {}", name, e.toString());
            return NONE;
        }
    }

    private static float[] floats(JsonArray a) {
        float[] f = new float[a.size()];
        for (int i = 0; i < f.length; i++) f[i] = a.get(i).getAsFloat();
        return f;
    }

    /** The standard humanoid limb a group is laid out for, or null for an unknown name. */
    static @Nullable ModelPart limb(HumanoidModel<?> m, String limb) {
        // These names match the standard HumanoidModel fields, and any other name gives null,
        // which makes draw skip the group.
        return switch (limb) {
            case "head" -> m.head;
            case "body" -> m.body;
            case "arm_r" -> m.rightArm;
            case "arm_l" -> m.leftArm;
            case "leg_r" -> m.rightLeg;
            case "leg_l" -> m.leftLeg;
            default -> null;
        };
    }

    /**
     * The bend angle recorded on this limb, read by reflection through an
     * {@code aoso$bend} accessor on ModelPart when one is present; without it
     * every limb is posed straight.
     */
    private static @Nullable Method bendGetter;
    /**
     * The reflective lookup is attempted only once, on the first call to bend.
     */
    private static boolean bendLooked;

    static float bend(ModelPart p) {
        if (!bendLooked) {
            bendLooked = true;
            try {
                // getMethod finds only public methods, so a non-public accessor counts as absent.
                bendGetter = ModelPart.class.getMethod("aoso$bend");
            } catch (Throwable ignored) {
                bendGetter = null;
            }
        }
        // With no accessor, every bend is zero and applyBend returns without changing the pose.
        if (bendGetter == null) return 0f;
        try {
            // If the call fails, or returns null so the unboxing throws, the getter is cleared and
            // every later call returns zero without trying again.
            return (Float) bendGetter.invoke(p);
        } catch (Throwable t) {
            bendGetter = null;
            return 0f;
        }
    }

    /** Pose one limb group about its elbow or knee by the limb's bend. */
    static void applyBend(PoseStack pose, ModelPart limb, boolean arm, float k) {
        // k scales the limb's angle, so a group with segment j turns half as far as the rest of
        // the limb.
        float b = bend(limb) * k;
        if (b == 0f) return;
        float mid = arm ? 4f : 6f; // distance of the bend point below the limb's pivot, in pixels
        // Translating down, rotating about X and translating back turns the group about a point
        // mid/16 blocks below the pivot, for example 0.375 for a leg and 0.25 for an arm.
        pose.translate(0,mid / 16f, 0);
        pose.rotate(Axis.XP.rotation(b));
        pose.translate(0,-mid / 16f, 0);
    }
}
