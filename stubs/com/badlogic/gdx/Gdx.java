// Stand-in for libGDX's Gdx (real name). Inherits the obfuscated fields a..e from com.badlogic.gdx.f;
// f (net) and g (gl, typed GL20) are declared here. AndroidApplication points every name at the same objects.
package com.badlogic.gdx;

public class Gdx extends com.badlogic.gdx.f {
    public static Application app;
    public static Graphics graphics;
    public static Audio audio;
    public static Input input;
    public static Files files;
    public static Net net;
    public static com.badlogic.gdx.graphics.GL20 gl;
    public static Net f;
    public static com.badlogic.gdx.graphics.GL20 g;
}
