// Stand-in for libGDX's Graphics (Gdx.graphics / Gdx.b / f.b): a 480x800 screen; the delta time is set by
// AndroidApplication each frame from SystemClock. Display-mode calls do nothing.
package com.badlogic.gdx;

public class Graphics {
    public static class DisplayMode {}

    private float deltaTime;

    // Backend hook: AndroidApplication sets the delta time each frame.
    public void setDeltaTime(float deltaTime) { this.deltaTime = deltaTime; }

    public int getWidth() { return 480; }
    public int getHeight() { return 800; }
    public float getDeltaTime() { return deltaTime; }

    public int a() { return getWidth(); }
    public int b() { return getHeight(); }
    public float c() { return getDeltaTime(); }
    public DisplayMode d() { return new DisplayMode(); }  // getDesktopDisplayMode
    public void a(DisplayMode mode) {}                     // setDisplayMode
    public boolean f() { return true; }                   // isFullscreen
}
