// Stand-in for libGDX's g3d.Attribute: the opaque value TextureAttribute.createDiffuse hands to Material.set.
package com.badlogic.gdx.graphics.g3d;

public abstract class Attribute {
}
