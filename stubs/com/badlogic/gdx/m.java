// Stand-in for libGDX's Preferences (obfuscated name m). Implemented by the real-named Preferences class.
package com.badlogic.gdx;

public interface m {
    m a();                       // flush
    boolean a(String key);       // getBoolean(key)
    m a(String key, String v);   // putString
    m a(String key, boolean v);  // putBoolean
    m a(String key, int v);      // putInteger
    m a(String key, float v);    // putFloat
    int b(String key);           // getInteger(key)
    String b(String key, String def);     // getString
    boolean b(String key, boolean def);   // getBoolean
    int b(String key, int def);           // getInteger
    float b(String key, float def);       // getFloat
}
