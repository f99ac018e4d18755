// Stand-in for libGDX's input.GestureDetector (obfuscated name d.a), an InputProcessor (j) that turns
// touch down/drag/up of the first pointer into touchDown, pan (once the touch leaves a 40 px tap square),
// panStop, tap (up inside the square; the count grows for taps within 0.4 s) and fling (on the up after
// a drag, velocity in px/s from the last moves), as libGDX's GestureDetector does with its defaults.
// Long press, zoom and pinch are not recognised. It calls the listener a_2 under its obfuscated names;
// the real-named input.GestureDetector extends it and calls GestureListener's names.
package com.badlogic.gdx.d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.j;
import com.badlogic.gdx.math.h;

public class a implements j {
    // Obfuscated GestureListener.
    public interface a_2 {
        boolean a(float x, float y, int pointer, int button);    // touchDown
        boolean b(float x, float y, int count, int button);      // tap
        boolean a(float x, float y);                             // longPress
        boolean a(float velocityX, float velocityY, int button); // fling
        boolean a(float x, float y, float deltaX, float deltaY); // pan
        boolean c(float x, float y, int pointer, int button);    // panStop
        boolean b(float initialDistance, float distance);        // zoom
        boolean a(h initialPointer1, h initialPointer2, h pointer1, h pointer2); // pinch
        default void e() {}                                      // pinchStop
    }

    private static final float HALF_TAP_SQUARE = 20f;
    private static final long TAP_COUNT_INTERVAL = 400000000L;

    private final a_2 listener;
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

    public a(a_2 listener) {
        this.listener = listener;
    }

    protected boolean touchDown(float x, float y, int pointer, int button) { return listener.a(x, y, pointer, button); }
    protected boolean tap(float x, float y, int count, int button) { return listener.b(x, y, count, button); }
    protected boolean fling(float velocityX, float velocityY, int button) { return listener.a(velocityX, velocityY, button); }
    protected boolean pan(float x, float y, float deltaX, float deltaY) { return listener.a(x, y, deltaX, deltaY); }
    protected boolean panStop(float x, float y, int pointer, int button) { return listener.c(x, y, pointer, button); }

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
    public boolean a(int x, int y, int pointer, int button) {
        if (pointer > 0) return false;
        lastX = x;
        lastY = y;
        deltaX = deltaY = 0;
        samples = 0;
        lastTime = Gdx.input.getCurrentEventTime();
        inTapSquare = true;
        tapCenterX = x;
        tapCenterY = y;
        return touchDown(x, y, pointer, button);
    }

    @Override
    public boolean a(int x, int y, int pointer) {
        if (pointer > 0) return false;
        track(x, y, Gdx.input.getCurrentEventTime());
        if (inTapSquare && !inSquare(x, y, tapCenterX, tapCenterY)) inTapSquare = false;
        if (inTapSquare) return false;
        panning = true;
        return pan(x, y, deltaX, deltaY);
    }

    @Override
    public boolean b(int x, int y, int pointer, int button) {
        if (pointer > 0) return false;
        if (inTapSquare && !inSquare(x, y, tapCenterX, tapCenterY)) inTapSquare = false;
        boolean wasPanning = panning;
        panning = false;
        long time = Gdx.input.getCurrentEventTime();
        if (inTapSquare) {
            if (lastTapPointer != pointer || time - lastTapTime > TAP_COUNT_INTERVAL || !inSquare(x, y, lastTapX, lastTapY)) tapCount = 0;
            tapCount++;
            lastTapTime = time;
            lastTapX = x;
            lastTapY = y;
            lastTapPointer = pointer;
            return tap(x, y, tapCount, button);
        }
        boolean handled = false;
        if (wasPanning) handled = panStop(x, y, pointer, button);
        track(x, y, time);
        return fling(velocity(meanX), velocity(meanY), button) || handled;
    }

    @Override public boolean a(int keycode) { return false; }
    @Override public boolean b(int keycode) { return false; }
    @Override public boolean a(char character) { return false; }
    @Override public boolean a(int x, int y) { return false; }
    @Override public boolean c(int amount) { return false; }
}
