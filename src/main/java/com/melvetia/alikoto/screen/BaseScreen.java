/*
 * Fixes the per-frame order in render so state changes reach that frame's drawing, and gives
 * subclasses empty lifecycle defaults plus a public disposed flag they can test.
 */
package com.melvetia.alikoto.screen;

/**
 * Base screen: each frame updates the scene, then draws it.
 */
public abstract class BaseScreen implements com.badlogic.gdx.Screen {

    public boolean disposed;

    @Override
    public void render(float delta) {
        updateScene(delta);
        drawScene(delta);
    }

    public abstract void updateScene(float updateTween);
    public abstract void drawScene(float updateTween);

    /**
     * Only sets the flag; IntroScreen overrides this to release its resources as well.
     */
    public void markDisposed() {
        disposed = true;
    }

    @Override
    public void show() {}
    @Override
    public void pause() {}
    @Override
    public void resize(int width, int height) {}
    @Override
    public void hide() {}
    @Override
    public void resume() {}
}
