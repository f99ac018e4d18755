// Stand-in for Play Games' base game activity (BaseGameActivity of the BaseGameUtils sample): signed out at start; the sign-in call signs in a local
// player at once and reports success, signing out reports the signed-out (failed) state.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity {
    private GoogleApiClient client;

    /** Called after sign-out (or a failed sign-in). */
    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();

    /** The Play Games connection of this activity. */
    public GoogleApiClient getApiClient() {
        if (client == null) client = new GoogleApiClient.Builder(this).build();
        return client;
    }

    public boolean isSignedIn() {
        return getApiClient().isConnected();
    }

    /** Signs in the local player and reports success. */
    public void beginUserInitiatedSignIn() {
        // No sign-in screen is shown here, whereas the real helper may show an account chooser
        // first.
        getApiClient().connect();
        onSignInSucceeded();
    }

    public void signOut() {
        getApiClient().disconnect();
        onSignInFailed();
    }

    public void showAlert(String message) {
        new AlertDialog.Builder(this).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
    }
}
