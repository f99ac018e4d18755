// Stand-in for libGDX's Net (Gdx.net): openURI starts an ACTION_VIEW intent from the activity.
package com.badlogic.gdx;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Net {
    private final Activity activity;

    public Net(Activity activity) {
        this.activity = activity;
    }

    public void openURI(String uri) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }
}
