// Stand-in for libGDX's Game: holds the current Screen and renders it.
package com.badlogic.gdx;

public abstract class Game {
    private Screen screen;

    public abstract void create();

    public void render() {
        if (screen != null) screen.render(Gdx.graphics.getDeltaTime());
    }

    // Hides the current screen, shows the new one.
    public void setScreen(Screen screen) {
        if (this.screen != null) this.screen.hide();
        this.screen = screen;
        // Unlike libGDX, no resize(width, height) call follows show.
        if (screen != null) screen.show();
    }

    public Screen getScreen() {
        return screen;
    }
}
