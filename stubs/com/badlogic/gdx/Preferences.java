// Stand-in for libGDX's Preferences. Backed by the Android
// SharedPreferences of the same name, as libGDX's AndroidPreferences: puts go to an editor, flush commits it.
package com.badlogic.gdx;

import android.content.SharedPreferences;

/**
 * Puts go to one editor, made on first put, and only flush commits it, so gets read the old values
 * until then; unlike libGDX, where Preferences is an interface, this is a class.
 */
public class Preferences {
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public Preferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    private SharedPreferences.Editor edit() {
        if (editor == null) editor = prefs.edit();
        return editor;
    }

    public Preferences putBoolean(String key, boolean v) { edit().putBoolean(key, v); return this; }
    public Preferences putInteger(String key, int v) { edit().putInt(key, v); return this; }
    public Preferences putFloat(String key, float v) { edit().putFloat(key, v); return this; }
    public Preferences putString(String key, String v) { edit().putString(key, v); return this; }

    public boolean getBoolean(String key) { return prefs.getBoolean(key, false); }
    public int getInteger(String key) { return prefs.getInt(key, 0); }
    public String getString(String key) { return prefs.getString(key, ""); }
    public boolean getBoolean(String key, boolean def) { return prefs.getBoolean(key, def); }
    public int getInteger(String key, int def) { return prefs.getInt(key, def); }
    public float getFloat(String key, float def) { return prefs.getFloat(key, def); }
    public String getString(String key, String def) { return prefs.getString(key, def); }

    public Preferences flush() {
        if (editor != null) {
            editor.commit();
            editor = null;
        }
        return this;
    }
}
