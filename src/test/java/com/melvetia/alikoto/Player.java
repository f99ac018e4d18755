/*
 * Wraps one launched game for the tests: it builds AndroidLauncher under Robolectric, reaches the
 * game and its current screen by reflection, and drives time and input by hand. Nothing runs until
 * run advances the paused main looper, so every touch or key must be followed by run for the game
 * to render frames and see it. runUntil, until and waitFor build on run by checking a condition
 * between steps. The static get, is and number read any field of any object by name, private or
 * inherited.
 */
package com.melvetia.alikoto;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.melvetia.alikoto.screen.BaseScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Plays the game as a person would: AndroidLauncher launched under Robolectric, frames rendered by
 * the backend on the main looper, touches as MotionEvents on the game view in the game's 480x800
 * screen space (world y is flipped), the Back key as key events.
 */
final class Player {
    /**
     * setup() takes the activity through create, start and resume, so the game view and the game
     * exist once Player is built; stored preferences must be written before this.
     */
    final AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();

    /** The game's settings, as the game stores them. */
    static SharedPreferences prefs() {
        // Mode 0 is private mode; this is the file the game itself uses, so a test can seed values
        // or check them.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.melvetia.alikoto.settings.prefs", 0);
    }

    /** A field of the type or of one of its superclasses, made accessible. */
    static Field field(Class<?> type, String name) {
        // Walks up from the type towards Object; the first class that declares the name wins, so a
        // subclass field hides one of the same name higher up.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new AssertionError("no field " + name + " in " + type.getName());
    }

    /** The value of a field of the object, private or inherited. */
    static Object get(Object o, String name) {
        try {
            return field(o.getClass(), name).get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static boolean is(Object o, String name) {
        // The unboxing cast throws if the field does not hold a Boolean.
        return (Boolean) get(o, name);
    }

    static float number(Object o, String name) {
        // Any numeric field, int or float, comes back as a float.
        return ((Number) get(o, name)).floatValue();
    }

    Game game() {
        try {
            // AndroidApplication keeps its application listener in a private field, and the game
            // is that listener.
            Field listener = AndroidApplication.class.getDeclaredField("listener");
            listener.setAccessible(true);
            return (Game) listener.get(launcher);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    BaseScreen screen() {
        return game().getGameScreen();
    }

    void run(long millis) {
        // Advances the main looper's clock by millis and runs every task due in that time,
        // rendered frames included.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Renders frames of stepMillis until the condition holds; false if it did not within maxMillis. */
    boolean runUntil(BooleanSupplier condition, long maxMillis, long stepMillis) {
        // The condition is checked before each step, so one that already holds returns without
        // rendering; 1000 ms in 50 ms steps makes 20 checks and at most 20 steps.
        for (long t = 0; t < maxMillis; t += stepMillis) {
            if (condition.getAsBoolean()) return true;
            run(stepMillis);
        }
        return false;
    }

    /** Renders 50 ms frames until the condition holds; fails after maxMillis. */
    void until(BooleanSupplier condition, long maxMillis, String what) {
        until(condition, maxMillis, 50, what);
    }

    void until(BooleanSupplier condition, long maxMillis, long stepMillis, String what) {
        if (!runUntil(condition, maxMillis, stepMillis)) {
            fail("timed out after " + maxMillis + " ms waiting for " + what + " on " + screen().getClass().getName());
        }
    }

    /** Renders frames until the current screen is of the given type. */
    <T> T waitFor(Class<T> type, long maxMillis) {
        if (runUntil(() -> type.isInstance(screen()), maxMillis, 50)) return type.cast(screen());
        fail("expected " + type.getSimpleName() + " but the game shows " + screen().getClass().getName());
        // fail always throws; Java still requires a return here.
        return null;
    }

    /** One MotionEvent on the game view at a point of the 480x800 world. */
    void touch(int action, float worldX, float worldY) {
        long now = SystemClock.uptimeMillis();
        // World y grows upward and view y downward, so world y 600 becomes view y 200; down time
        // and event time are the same instant.
        MotionEvent event = MotionEvent.obtain(now, now, action, worldX, 800 - worldY, 0);
        launcher.gameView.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool once the view has handled it.
        event.recycle();
    }

    /** A tap at a point of the 480x800 world, held for two frames. */
    void tap(float worldX, float worldY) {
        touch(MotionEvent.ACTION_DOWN, worldX, worldY);
        // Frames run while the touch is held, so the screens see it as down.
        run(40);
        touch(MotionEvent.ACTION_UP, worldX, worldY);
        run(40);
    }

    /**
     * A tap seen by one frame only: down and up before the next frame, then frames for afterMillis.
     * Screens that poll isTouched every frame would take a held tap twice (or on the next screen too).
     */
    void quickTap(float worldX, float worldY, long afterMillis) {
        touch(MotionEvent.ACTION_DOWN, worldX, worldY);
        touch(MotionEvent.ACTION_UP, worldX, worldY);
        run(afterMillis);
    }

    void quickTap(float worldX, float worldY) {
        quickTap(worldX, worldY, 50);
    }

    /** Drags from one world point to another in small steps, then releases. */
    void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        run(20);
        for (int step = 1; step <= 10; step++) {
            // Each move goes a further tenth of the way, so move 10 lands exactly on the end
            // point.
            touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10);
            run(20);
        }
        touch(MotionEvent.ACTION_UP, toX, toY);
        run(40);
    }

    /** Like drag, with stepMillis between the ten moves, and 20 ms after the release. */
    void swipe(float fromX, float fromY, float toX, float toY, int stepMillis) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        run(stepMillis);
        for (int step = 1; step <= 10; step++) {
            touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10);
            run(stepMillis);
        }
        touch(MotionEvent.ACTION_UP, toX, toY);
        run(20);
    }

    void back() {
        // A full press, down then up, then frames for the game to act on it.
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        run(40);
    }
}
