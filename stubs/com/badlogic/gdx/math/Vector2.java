// Stand-in for libGDX's Vector2: only a parameter type of GestureListener.pinch.
package com.badlogic.gdx.math;

public class Vector2 {
    public float x, y;

    public Vector2() {
    }
}
