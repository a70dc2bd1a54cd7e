/*
 * Builds a model from a JSON resource on the classpath. Each named group becomes a top-level bone
 * placed at its pivot and rotation. Each box becomes a child of its group's bone, positioned
 * relative to the pivot, while glass boxes go into a sibling bone posed the same way. The whole
 * mesh is baked once and the baked parts are looked up by name into the public maps, which also
 * record pivots and which sail groups are fore-and-aft. Any missing resource or malformed entry
 * ends in an IllegalStateException.
 */
package com.torrolor.vessels.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * The runtime form of {@code assets/aoso_vessels/vessels/<name>.json}: groups of boxes baked into model
 * parts on one texture sheet. Bone names and pivots are read out of the file.
 */
public final class VesselModel {
    /** group name -> opaque part; group name -> translucent glass part */
    public final Map<String, ModelPart> groups = new LinkedHashMap<>();
    /**
     * Only groups with at least one glass box appear here, under the group's own name.
     */
    public final Map<String, ModelPart> glass = new LinkedHashMap<>();
    /** group name -> pivot as read from the file */
    public final Map<String, float[]> pivots = new LinkedHashMap<>();
    /** sail groups whose boxes reach further along Z than along X */
    public final Set<String> foreAft = new HashSet<>();
    /**
     * Texture width and height come from the file's two-element "texture" array and are passed to
     * the bake.
     */
    public final int texW, texH;

    private VesselModel(int w, int h) { texW = w; texH = h; }

    /**
     * The file needs "texture" [w, h], "groups" mapping each name to a pivot and an optional rot
     * in degrees, and "boxes" entries with g, p, s, uv and optional grow and glass.
     */
    public static VesselModel load(String name) {
        try (InputStream in = VesselModel.class.getResourceAsStream("/assets/aoso_vessels/vessels/" + name + ".json")) {
            // This exception is caught below and rethrown wrapped, with the model name in the
            // message.
            if (in == null) throw new IllegalStateException("missing vessel model " + name);
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray texture = root.getAsJsonArray("texture");
            VesselModel m = new VesselModel(texture.get(0).getAsInt(), texture.get(1).getAsInt());

            MeshDefinition mesh = new MeshDefinition();
            PartDefinition top = mesh.getRoot();
            Map<String, PartDefinition> holders = new LinkedHashMap<>();
            Map<String, PartDefinition> glassBones = new LinkedHashMap<>();

            // one bone per group, pivotted and aimed exactly where the file puts it
            JsonObject groups = root.getAsJsonObject("groups");
            for (var e : groups.entrySet()) {
                JsonObject g = e.getValue().getAsJsonObject();
                float[] origin = floats(g.getAsJsonArray("pivot"));
                // A missing "rot" means no rotation on any axis.
                float[] rot = g.has("rot") ? floats(g.getAsJsonArray("rot")) : new float[3];
                m.pivots.put(e.getKey(), origin);
                holders.put(e.getKey(), top.addOrReplaceChild(e.getKey(), CubeListBuilder.create(),
                    PartPose.offsetAndRotation(origin[0], origin[1], origin[2],
                        rot[0] * Mth.DEG_TO_RAD, rot[1] * Mth.DEG_TO_RAD, rot[2] * Mth.DEG_TO_RAD)));
            }

            // The counter runs across all groups, so every box child gets a unique name.
            int idx = 0;
            // per-group X/Z extent of the boxes, used to find the fore-and-aft sails
            Map<String, float[]> extent = new LinkedHashMap<>();
            for (JsonElement a : root.getAsJsonArray("boxes")) {
                JsonObject b = a.getAsJsonObject();
                String g = b.get("g").getAsString();
                // A box whose g names no group has no pivot here and fails the whole load.
                float[] pivot = m.pivots.get(g);
                float[] p = floats(b.getAsJsonArray("p"));
                float[] s = floats(b.getAsJsonArray("s"));
                float[] uv = floats(b.getAsJsonArray("uv"));
                float grow = b.has("grow") ? b.get("grow").getAsFloat() : 0f;

                // The array is [minX, maxX, minZ, maxZ], seeded so the first box sets all four
                // values. Glass boxes count too.
                float[] x = extent.computeIfAbsent(g, k -> new float[] { Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE });
                x[0] = Math.min(x[0], p[0]); x[1] = Math.max(x[1], p[0] + s[0]);
                x[2] = Math.min(x[2], p[2]); x[3] = Math.max(x[3], p[2] + s[2]);

                // glass boxes go into a separate translucent bone per group, posed like the group itself
                boolean pane = b.has("glass") && b.get("glass").getAsBoolean();
                // The glass bone is created on a group's first glass box and reused after that;
                // its name "glass$" + group keeps it apart from the opaque bone.
                if (pane && !glassBones.containsKey(g)) {
                    float[] rot = groups.getAsJsonObject(g).has("rot")
                        ? floats(groups.getAsJsonObject(g).getAsJsonArray("rot")) : new float[3];
                    glassBones.put(g, top.addOrReplaceChild("glass$" + g, CubeListBuilder.create(),
                        PartPose.offsetAndRotation(pivot[0], pivot[1], pivot[2],
                            rot[0] * Mth.DEG_TO_RAD, rot[1] * Mth.DEG_TO_RAD, rot[2] * Mth.DEG_TO_RAD)));
                }
                (pane ? glassBones : holders).get(g)
                    .addOrReplaceChild("b" + (idx++), CubeListBuilder.create().texOffs((int) uv[0], (int) uv[1])
                        .addBox((p[0] - pivot[0]), (p[1] - pivot[1]), (p[2] - pivot[2]), s[0], s[1], s[2],
                            new CubeDeformation(grow)), PartPose.ZERO);
            }
            for (var e : extent.entrySet()) {
                float[] x = e.getValue();
                // Example: an X span of 2 and a Z span of 8 makes a sail fore-and-aft. Equal spans
                // do not.
                if (e.getKey().startsWith("sail") && (x[1] - x[0]) < (x[3] - x[2])) m.foreAft.add(e.getKey());
            }
            // bake once and look every bone up by name
            ModelPart baked = LayerDefinition.create(mesh, m.texW, m.texH).bakeRoot();
            for (String g : m.pivots.keySet()) m.groups.put(g, baked.getChild(g));
            for (String g : glassBones.keySet()) m.glass.put(g, baked.getChild("glass$" + g));
            return m;
        } catch (Exception e) {
            throw new IllegalStateException("AOSO vessels: could not read the model " + name, e);
        }
    }

    /**
     * Every element must be numeric, or getAsFloat throws and load fails.
     */
    private static float[] floats(JsonArray a) {
        float[] f = new float[a.size()];
        for (int i = 0; i < f.length; i++) f[i] = a.get(i).getAsFloat();
        return f;
    }
}
