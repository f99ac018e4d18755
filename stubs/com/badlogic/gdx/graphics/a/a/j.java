// Stand-in for libGDX's g3d.attributes.TextureAttribute (obfuscated name graphics.a.a.j; TextureAttribute extends it):
// static a(texture) = createDiffuse.
package com.badlogic.gdx.graphics.a.a;

import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.n;

public class j extends Attribute {
    /** createDiffuse(texture) */
    public static Attribute a(n texture) {
        return new j();
    }
}
