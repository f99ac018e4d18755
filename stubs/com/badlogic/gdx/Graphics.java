// Stand-in for libGDX's Graphics (Gdx.graphics): a 480x800 screen; the delta time is set by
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

    public DisplayMode getDesktopDisplayMode() { return new DisplayMode(); }
    public void setDisplayMode(DisplayMode mode) {}
    public boolean isFullscreen() { return true; }
}
