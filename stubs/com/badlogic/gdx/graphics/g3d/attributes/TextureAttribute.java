// Stand-in for libGDX's g3d.attributes.TextureAttribute: createDiffuse gives the attribute Material.set takes.
package com.badlogic.gdx.graphics.g3d.attributes;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Attribute;

public class TextureAttribute extends Attribute {
    public static Attribute createDiffuse(Texture texture) {
        // The texture is dropped, whereas libGDX's attribute keeps it as the diffuse texture.
        return new TextureAttribute();
    }
}
