// Stand-in for libGDX's input.GestureDetector (real name; extends the obfuscated d.a, which does the
// recognition) with its GestureListener. The listener is implemented under either name set: each real
// name's default forwards to the obfuscated name, whose default does nothing; the detector calls the
// real names, so a class that overrides either one gets the call.
package com.badlogic.gdx.input;

import com.badlogic.gdx.math.Vector2;

public class GestureDetector extends com.badlogic.gdx.d.a {
    public interface GestureListener {
        default boolean touchDown(float x, float y, int pointer, int button) { return a(x, y, pointer, button); }
        default boolean tap(float x, float y, int count, int button) { return b(x, y, count, button); }
        default boolean longPress(float x, float y) { return a(x, y); }
        default boolean fling(float velocityX, float velocityY, int button) { return a(velocityX, velocityY, button); }
        default boolean pan(float x, float y, float deltaX, float deltaY) { return a(x, y, deltaX, deltaY); }
        default boolean panStop(float x, float y, int pointer, int button) { return c(x, y, pointer, button); }
        default boolean zoom(float initialDistance, float distance) { return b(initialDistance, distance); }
        default boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
            return a(initialPointer1, initialPointer2, pointer1, pointer2);
        }

        // The same methods under their obfuscated names.
        default boolean a(float x, float y, int pointer, int button) { return false; }
        default boolean b(float x, float y, int count, int button) { return false; }
        default boolean a(float x, float y) { return false; }
        default boolean a(float velocityX, float velocityY, int button) { return false; }
        default boolean a(float x, float y, float deltaX, float deltaY) { return false; }
        default boolean c(float x, float y, int pointer, int button) { return false; }
        default boolean b(float initialDistance, float distance) { return false; }
        default boolean a(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) { return false; }
        default void e() {}  // pinchStop
    }

    private final GestureListener listener;

    public GestureDetector(GestureListener listener) {
        super(null);
        this.listener = listener;
    }

    @Override protected boolean touchDown(float x, float y, int pointer, int button) { return listener.touchDown(x, y, pointer, button); }
    @Override protected boolean tap(float x, float y, int count, int button) { return listener.tap(x, y, count, button); }
    @Override protected boolean fling(float velocityX, float velocityY, int button) { return listener.fling(velocityX, velocityY, button); }
    @Override protected boolean pan(float x, float y, float deltaX, float deltaY) { return listener.pan(x, y, deltaX, deltaY); }
    @Override protected boolean panStop(float x, float y, int pointer, int button) { return listener.panStop(x, y, pointer, button); }
}
