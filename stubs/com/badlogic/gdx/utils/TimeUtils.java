// Stand-in for libGDX's utils.TimeUtils: millis() from Android's SystemClock (so under Robolectric it advances
// with the looper clock).
package com.badlogic.gdx.utils;

public class TimeUtils {
    public static long millis() {
        // libGDX reads System.currentTimeMillis() instead.
        return android.os.SystemClock.uptimeMillis();
    }
}
