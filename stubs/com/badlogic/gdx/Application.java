// Stand-in for libGDX's Application (Gdx.app): getPreferences, getType (Android) and exit.
package com.badlogic.gdx;

import android.app.Activity;
import android.content.Context;

public class Application {
    public static class ApplicationType {
        /**
         * Plain constants, three only; libGDX's ApplicationType is an enum with more, such as
         * Desktop.
         */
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

    public ApplicationType getType() {
        return ApplicationType.Android;
    }

    public void exit() {
        activity.finish();
    }
}
