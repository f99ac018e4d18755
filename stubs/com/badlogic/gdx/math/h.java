// Stand-in for libGDX's Vector2 (obfuscated name math.h): only a parameter type of GestureListener.pinch.
package com.badlogic.gdx.math;

public class h {
}
