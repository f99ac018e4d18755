// Stand-in for libGDX's Input (Gdx.input). The game view's touches and the activity's key
// events update the state at once and are queued for the InputProcessor, which gets them at the start of
// the next frame (as libGDX's Android backend does). justTouched is true during the first frame after a
// down; isTouched and isKeyPressed also count a down made since the last frame began, so a quick
// down+up between two frames is still seen once. Accelerometer x is the host's accelerometer sensor
// (0 until it reports; the backend registers this Input with it when the device has one).
package com.badlogic.gdx;

import android.view.MotionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class Input implements android.hardware.SensorEventListener {
    public static class Keys {
        public static final int BACK = 4;
    }

    private static final int KEY_DOWN = 0, KEY_UP = 1, TOUCH_DOWN = 2, TOUCH_UP = 3, TOUCH_DRAGGED = 4;

    private InputProcessor processor;
    private boolean catchBack;
    private int touchX, touchY;
    private boolean touched, justTouched, touchedSinceFrame;
    private final Set<Integer> keys = new HashSet<>(), keysSinceFrame = new HashSet<>(), justPressed = new HashSet<>();
    private final ArrayList<long[]> queue = new ArrayList<>();
    private long currentEventTime;
    private float accelerometerX;

    public void setInputProcessor(InputProcessor processor) { this.processor = processor; }
    public void setCatchBackKey(boolean catchBack) { this.catchBack = catchBack; }

    public int getX() { return touchX; }
    public int getY() { return touchY; }
    /**
     * Only pointer 0's held state counts here, while libGDX's Android isTouched is true as long as
     * any pointer is down; a second finger still held after the first lifts reads false here.
     */
    public boolean isTouched() { return touched || justTouched; }
    public boolean justTouched() { return justTouched; }
    public boolean isKeyPressed(int key) { return keys.contains(key) || justPressed.contains(key); }
    public float getAccelerometerX() { return accelerometerX; }
    // Time of the event being delivered, in nanoseconds (used by GestureDetector for fling velocity).
    public long getCurrentEventTime() { return currentEventTime; }

    // Backend hooks (AndroidApplication): the game view's touches, the activity's keys, the frame start.
    public boolean catchesBackKey() { return catchBack; }

    @Override public void onSensorChanged(android.hardware.SensorEvent event) { accelerometerX = event.values[0]; }
    @Override public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {}

    public void onTouch(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < event.getPointerCount(); i++) touch(TOUCH_DRAGGED, event.getPointerId(i), event.getX(i), event.getY(i), event.getEventTime());
            return;
        }
        int index = event.getActionIndex();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            touch(TOUCH_DOWN, event.getPointerId(index), event.getX(index), event.getY(index), event.getEventTime());
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_CANCEL) {
            touch(TOUCH_UP, event.getPointerId(index), event.getX(index), event.getY(index), event.getEventTime());
        }
    }

    private void touch(int type, int pointer, float fx, float fy, long timeMillis) {
        int x = (int) fx, y = (int) fy;
        if (pointer == 0) {
            touchX = x;
            touchY = y;
            if (type == TOUCH_DOWN) touched = true;
            if (type == TOUCH_UP) touched = false;
        }
        if (type == TOUCH_DOWN) touchedSinceFrame = true;
        queue.add(new long[] {type, x, y, pointer, timeMillis * 1000000L});
    }

    public void onKey(int keycode, boolean down) {
        if (down) {
            keys.add(keycode);
            keysSinceFrame.add(keycode);
        } else {
            keys.remove(keycode);
        }
        queue.add(new long[] {down ? KEY_DOWN : KEY_UP, keycode, 0, 0, android.os.SystemClock.uptimeMillis() * 1000000L});
    }

    public void processEvents() {
        justTouched = touchedSinceFrame;
        touchedSinceFrame = false;
        justPressed.clear();
        justPressed.addAll(keysSinceFrame);
        keysSinceFrame.clear();
        ArrayList<long[]> events = new ArrayList<>(queue);
        queue.clear();
        for (long[] e : events) {
            InputProcessor p = processor;
            if (p == null) continue;
            currentEventTime = e[4];
            int a1 = (int) e[1], a2 = (int) e[2], a3 = (int) e[3];
            // keyTyped is never delivered here, whereas libGDX's Android backend also queues a
            // typed-character event for key presses that produce a character.
            switch ((int) e[0]) {
                case KEY_DOWN: p.keyDown(a1); break;
                case KEY_UP: p.keyUp(a1); break;
                case TOUCH_DOWN: p.touchDown(a1, a2, a3, 0); break;
                case TOUCH_UP: p.touchUp(a1, a2, a3, 0); break;
                default: p.touchDragged(a1, a2, a3); break;
            }
        }
    }
}
