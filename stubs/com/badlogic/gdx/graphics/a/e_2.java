// Stand-in for libGDX's g3d.Model (obfuscated name graphics.a.e_2; Model extends it). Built by the ObjLoader stand-in
// from an .obj file: keeps the vertex bounds for a(box) = calculateBoundingBox and one Material in a = materials.
// c() = dispose does nothing.
package com.badlogic.gdx.graphics.a;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.utils.Array;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class e_2 {
    public final Array<Material> a = new Array<>();
    private final float[] bounds = {Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
            Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY};

    public e_2(FileHandle objFile) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(objFile.read(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] t = line.trim().split("\\s+");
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
        a.add(new Material());
    }

    /** calculateBoundingBox(out) */
    public <T extends com.badlogic.gdx.math.a.a> T a(T out) {
        out.inf();
        out.ext(bounds[0], bounds[1], bounds[2]);
        out.ext(bounds[3], bounds[4], bounds[5]);
        return out;
    }

    /** dispose() */
    public void c() {
    }
}
