// Stand-in for libGDX's input.GestureDetector, an InputProcessor that turns touch down/drag/up of the first
// pointer into touchDown, pan (once the touch leaves a 40 px tap square), panStop, tap (up inside the square;
// the count grows for taps within 0.4 s) and fling (on the up after a drag, velocity in px/s from the last
// moves), as libGDX's GestureDetector does with its defaults. Long press, zoom and pinch are not recognised.
package com.badlogic.gdx.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;

public class GestureDetector implements InputProcessor {
    public interface GestureListener {
        default boolean touchDown(float x, float y, int pointer, int button) { return false; }
        default boolean tap(float x, float y, int count, int button) { return false; }
        default boolean longPress(float x, float y) { return false; }
        default boolean fling(float velocityX, float velocityY, int button) { return false; }
        default boolean pan(float x, float y, float deltaX, float deltaY) { return false; }
        default boolean panStop(float x, float y, int pointer, int button) { return false; }
        default boolean zoom(float initialDistance, float distance) { return false; }
        default boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) { return false; }
        default void pinchStop() {}
    }

    private static final float HALF_TAP_SQUARE = 20f;
    private static final long TAP_COUNT_INTERVAL = 400000000L;

    private final GestureListener listener;
    private boolean inTapSquare, panning;
    private float tapCenterX, tapCenterY, lastTapX, lastTapY;
    private int tapCount, lastTapPointer = -1;
    private long lastTapTime;
    // Velocity tracker over the last 10 moves.
    private float lastX, lastY, deltaX, deltaY;
    private long lastTime;
    private int samples;
    private final float[] meanX = new float[10], meanY = new float[10];
    private final long[] meanTime = new long[10];

    public GestureDetector(GestureListener listener) {
        this.listener = listener;
    }

    private boolean inSquare(float x, float y, float cx, float cy) {
        return Math.abs(x - cx) < HALF_TAP_SQUARE && Math.abs(y - cy) < HALF_TAP_SQUARE;
    }

    private void track(float x, float y, long time) {
        deltaX = x - lastX;
        deltaY = y - lastY;
        lastX = x;
        lastY = y;
        int i = samples++ % 10;
        meanX[i] = deltaX;
        meanY[i] = deltaY;
        meanTime[i] = time - lastTime;
        lastTime = time;
    }

    private float velocity(float[] d) {
        int n = Math.min(10, samples);
        if (n == 0) return 0;
        float sum = 0;
        long time = 0;
        for (int i = 0; i < n; i++) {
            sum += d[i];
            time += meanTime[i];
        }
        float meanSeconds = time / (float) n / 1000000000f;
        return meanSeconds == 0 ? 0 : (sum / n) / meanSeconds;
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        // Any pointer above 0 is ignored here, while libGDX's GestureDetector ignores only
        // pointers above 1 and takes pointer 1 into a two-finger gesture.
        if (pointer > 0) return false;
        lastX = x;
        lastY = y;
        deltaX = deltaY = 0;
        samples = 0;
        lastTime = Gdx.input.getCurrentEventTime();
        inTapSquare = true;
        tapCenterX = x;
        tapCenterY = y;
        return listener.touchDown(x, y, pointer, button);
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        if (pointer > 0) return false;
        track(x, y, Gdx.input.getCurrentEventTime());
        if (inTapSquare && !inSquare(x, y, tapCenterX, tapCenterY)) inTapSquare = false;
        if (inTapSquare) return false;
        panning = true;
        return listener.pan(x, y, deltaX, deltaY);
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        // Lifting a second finger calls nothing here, where libGDX ends a running pinch and calls
        // pinchStop.
        if (pointer > 0) return false;
        if (inTapSquare && !inSquare(x, y, tapCenterX, tapCenterY)) inTapSquare = false;
        boolean wasPanning = panning;
        panning = false;
        long time = Gdx.input.getCurrentEventTime();
        if (inTapSquare) {
            // A change of mouse button does not reset the tap count here, though libGDX also
            // starts a new count when the button differs.
            if (lastTapPointer != pointer || time - lastTapTime > TAP_COUNT_INTERVAL || !inSquare(x, y, lastTapX, lastTapY)) tapCount = 0;
            tapCount++;
            lastTapTime = time;
            lastTapX = x;
            lastTapY = y;
            lastTapPointer = pointer;
            return listener.tap(x, y, tapCount, button);
        }
        boolean handled = false;
        if (wasPanning) handled = listener.panStop(x, y, pointer, button);
        track(x, y, time);
        return listener.fling(velocity(meanX), velocity(meanY), button) || handled;
    }

    @Override public boolean keyDown(int keycode) { return false; }
    @Override public boolean keyUp(int keycode) { return false; }
    @Override public boolean keyTyped(char character) { return false; }
    @Override public boolean mouseMoved(int x, int y) { return false; }
    @Override public boolean scrolled(int amount) { return false; }
}
