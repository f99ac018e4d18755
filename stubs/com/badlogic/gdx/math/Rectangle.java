// Stand-in for libGDX's Rectangle (real name); extends the obfuscated math.g, which holds the fields.
package com.badlogic.gdx.math;

public class Rectangle extends g {
    public Rectangle(float x, float y, float width, float height) {
        super(x, y, width, height);
    }
}
