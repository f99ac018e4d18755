// Stand-in for libGDX's g3d.Model. Built by the ObjLoader stand-in from an .obj file: keeps the vertex
// bounds for calculateBoundingBox and one Material in materials. dispose releases the managed textures.
package com.badlogic.gdx.graphics.g3d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.Array;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Model {
    public final Array<Material> materials = new Array<>();
    private final List<Texture> managed = new ArrayList<>();
    private final float[] bounds = {Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
            Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY};

    public Model(FileHandle objFile) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(objFile.read(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] t = line.trim().split("\\s+");
                // Only vertex lines with at least three coordinates feed the bounds; faces,
                // normals and texture coordinates are skipped, so no meshes or nodes are built the
                // way libGDX's ObjLoader builds them.
                if (t.length < 4 || !t[0].equals("v")) continue;
                for (int k = 0; k < 3; k++) {
                    float v = Float.parseFloat(t[k + 1]);
                    bounds[k] = Math.min(bounds[k], v);
                    bounds[k + 3] = Math.max(bounds[k + 3], v);
                }
            }
        } catch (IOException ex) {
            throw new RuntimeException("Couldn't load model: " + objFile.path(), ex);
        }
        materials.add(new Material());
    }

    public BoundingBox calculateBoundingBox(BoundingBox out) {
        out.inf();
        out.ext(bounds[0], bounds[1], bounds[2]);
        out.ext(bounds[3], bounds[4], bounds[5]);
        return out;
    }

    /** Keeps a texture that dispose() releases with the model. */
    public void manageDisposable(Texture texture) {
        managed.add(texture);
    }

    public void dispose() {
        for (Texture texture : managed) texture.dispose();
    }
}
