// Stand-in for libGDX's utils.TimeUtils (real name; extends the obfuscated w, whose b() it also offers).
package com.badlogic.gdx.utils;

public class TimeUtils extends w {
    public static long millis() {
        return b();
    }
}
