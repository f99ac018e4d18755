// Stand-in for libGDX's Gdx (obfuscated name com.badlogic.gdx.f): a=app, b=graphics, c=audio, d=input, e=files, g=gl.
// The real-named Gdx extends this class, so Gdx.a..e are these same fields; AndroidApplication sets them.
package com.badlogic.gdx;

public class f {
    public static Application a;
    public static Graphics b;
    public static Audio c;
    public static Input d;
    public static Files e;
    public static com.badlogic.gdx.graphics.f g;
}
