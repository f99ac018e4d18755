// Stand-in for libGDX's Application (real name; Gdx.app / Gdx.a / f.a). getPreferences/a, getType/c (Android), exit/d.
package com.badlogic.gdx;

import android.app.Activity;
import android.content.Context;

public class Application {
    public static class ApplicationType {
        public static final ApplicationType Android = new ApplicationType(), iOS = new ApplicationType(), WebGL = new ApplicationType();

        ApplicationType() {}
    }

    private final Activity activity;

    public Application(Activity activity) {
        this.activity = activity;
    }

    // As libGDX's AndroidApplication: a new Preferences over the SharedPreferences of that name on every call.
    public Preferences getPreferences(String name) {
        return new Preferences(activity.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public Preferences a(String name) {
        return getPreferences(name);
    }

    public ApplicationType getType() {
        return ApplicationType.Android;
    }

    public ApplicationType c() {
        return getType();
    }

    // exit
    public void d() {
        activity.finish();
    }
}
