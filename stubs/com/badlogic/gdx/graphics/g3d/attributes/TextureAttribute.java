// Stand-in for libGDX's g3d.attributes.TextureAttribute (real name); extends the obfuscated graphics.a.a.j (static a = createDiffuse).
package com.badlogic.gdx.graphics.g3d.attributes;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.a.a.j;
import com.badlogic.gdx.graphics.g3d.Attribute;

public class TextureAttribute extends j {
    public static Attribute createDiffuse(Texture texture) {
        return a(texture);
    }
}
