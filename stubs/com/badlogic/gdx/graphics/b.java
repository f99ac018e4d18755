// Stand-in for libGDX's Color (obfuscated name graphics.b): the fields I, J, K and static c live in Color.
package com.badlogic.gdx.graphics;

public class b extends Color {
    public b(float r, float g, float b, float a) {
        super(r, g, b, a);
    }
}
