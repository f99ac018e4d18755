// Stand-in for libGDX's Game (obfuscated name e_2): a() create, b() render, a(n)/setScreen(n), f() getScreen.
package com.badlogic.gdx;

public abstract class e_2 {
    private n screen;

    public abstract void a();

    public void b() {
        if (screen != null) screen.a(Gdx.graphics.getDeltaTime());
    }

    // setScreen: hides the current screen, shows the new one.
    public void setScreen(n screen) {
        if (this.screen != null) this.screen.b();
        this.screen = screen;
        if (screen != null) screen.a();
    }

    public void a(n screen) {
        setScreen(screen);
    }

    public n f() {
        return screen;
    }
}
