// Stand-in for libGDX's Screen.
package com.badlogic.gdx;

/**
 * libGDX's Screen also declares dispose(), which is absent here.
 */
public interface Screen {
    void render(float delta);
    void resize(int width, int height);
    void show();
    void hide();
    void pause();
    void resume();
}
