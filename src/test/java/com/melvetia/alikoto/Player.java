package com.melvetia.alikoto;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.melvetia.alikoto.screen.BaseScreen;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Plays the game as a person would: AndroidLauncher launched under Robolectric, frames rendered by
 * the backend on the main looper, touches as MotionEvents on the game view in the game's 480x800
 * screen space (world y is flipped), the Back key as key events.
 */
final class Player {
    final AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();

    Game game() {
        try {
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
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Renders frames until the current screen is of the given type. */
    <T> T waitFor(Class<T> type, long maxMillis) {
        for (long t = 0; t < maxMillis; t += 50) {
            if (type.isInstance(screen())) return type.cast(screen());
            run(50);
        }
        fail("expected " + type.getSimpleName() + " but the game shows " + screen().getClass().getName());
        return null;
    }

    private void touch(int action, float worldX, float worldY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, worldX, 800 - worldY, 0);
        launcher.gameView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap at a point of the 480x800 world, held for two frames. */
    void tap(float worldX, float worldY) {
        touch(MotionEvent.ACTION_DOWN, worldX, worldY);
        run(40);
        touch(MotionEvent.ACTION_UP, worldX, worldY);
        run(40);
    }

    /** Drags from one world point to another in small steps, then releases. */
    void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        run(20);
        for (int step = 1; step <= 10; step++) {
            touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10);
            run(20);
        }
        touch(MotionEvent.ACTION_UP, toX, toY);
        run(40);
    }

    void back() {
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        run(40);
    }
}
