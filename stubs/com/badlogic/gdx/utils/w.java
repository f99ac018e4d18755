// Stand-in for libGDX's utils.TimeUtils (obfuscated name w): b() = millis(), from Android's SystemClock
// (so under Robolectric it advances with the looper clock).
package com.badlogic.gdx.utils;

public class w {
    public static long b() {
        return android.os.SystemClock.uptimeMillis();
    }
}
