// Stand-in for libGDX's backends.android.AndroidApplication: an Activity whose initializeForView sets the
// Gdx statics, makes the game view, calls the Game's create(),
// and then, while the activity is resumed, renders a frame every 16 ms on the main looper: delta time from
// SystemClock, queued input delivered, Game.render(). Exceptions from a frame are not caught. Input
// listens to the device's accelerometer, if it has one.
// Pause/resume of the activity go to the current screen. Touches reach Input through the game
// view's onTouchEvent; keys through onKeyDown/onKeyUp (Back is kept from the activity once the game
// has called setCatchBackKey(true)).
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;

public class AndroidApplication extends Activity {
    private static final long FRAME_MILLIS = 16;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Game listener;
    private Graphics graphics;
    private Input input;
    private boolean running, resumedBefore;
    private long lastFrameTime;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            long now = SystemClock.uptimeMillis();
            graphics.setDeltaTime((now - lastFrameTime) / 1000f);
            lastFrameTime = now;
            input.processEvents();
            listener.render();
            if (running) handler.postDelayed(this, FRAME_MILLIS);
        }
    };

    public View initializeForView(Game listener, AndroidApplicationConfiguration config) {
        this.listener = listener;
        graphics = new Graphics();
        input = new Input();
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) getSystemService(SENSOR_SERVICE);
        android.hardware.Sensor accelerometer = sensors.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) sensors.registerListener(input, accelerometer, android.hardware.SensorManager.SENSOR_DELAY_GAME);
        Application app = new Application(this);
        Audio audio = new Audio();
        Files files = new Files(getAssets());
        GL20 gl = new GL20();
        Gdx.app = app;
        Gdx.graphics = graphics;
        Gdx.audio = audio;
        Gdx.input = input;
        Gdx.files = files;
        Gdx.net = new Net(this);
        Gdx.gl = gl;
        View view = new View(this) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                input.onTouch(event);
                return true;
            }
        };
        lastFrameTime = SystemClock.uptimeMillis();
        // libGDX calls resize(width, height) once the surface exists and before the first render;
        // no resize is ever made here.
        listener.create();
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listener == null) return;
        if (resumedBefore) {
            // The screen is resumed or paused directly, so resume() or pause() overrides in the
            // Game itself are skipped, whereas libGDX calls the listener's own resume and pause.
            Screen screen = listener.getScreen();
            if (screen != null) screen.resume();
        }
        resumedBefore = true;
        running = true;
        lastFrameTime = SystemClock.uptimeMillis();
        handler.removeCallbacks(frame);
        handler.postDelayed(frame, FRAME_MILLIS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (listener == null) return;
        running = false;
        handler.removeCallbacks(frame);
        Screen screen = listener.getScreen();
        if (screen != null) screen.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // No dispose reaches the Game here, whereas libGDX pauses and disposes the listener when a
        // finishing activity is destroyed.
        running = false;
        handler.removeCallbacks(frame);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (input != null) {
            input.onKey(keyCode, true);
            if (keyCode == KeyEvent.KEYCODE_BACK && input.catchesBackKey()) return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (input != null) {
            input.onKey(keyCode, false);
            if (keyCode == KeyEvent.KEYCODE_BACK && input.catchesBackKey()) return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
