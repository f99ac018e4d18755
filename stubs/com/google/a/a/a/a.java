// Stand-in for Play Games' base game activity (BaseGameActivity of the BaseGameUtils sample,
// obfuscated name com.google.a.a.a.a): signed out at start; the sign-in call signs in a local
// player at once and reports success, signing out reports the signed-out (failed) state.
package com.google.a.a.a;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class a extends Activity {
    private GoogleApiClient client;

    /** onSignInFailed: called after sign-out (or a failed sign-in). */
    public abstract void a();

    /** onSignInSucceeded. */
    public abstract void g_();

    /** getApiClient: the Play Games connection of this activity. */
    public GoogleApiClient h() {
        if (client == null) client = new GoogleApiClient.Builder(this).build();
        return client;
    }

    /** isSignedIn. */
    public boolean i() {
        return h().d();
    }

    /** beginUserInitiatedSignIn: signs in the local player and reports success. */
    public void j() {
        h().b();
        g_();
    }

    /** signOut. */
    public void k() {
        h().c();
        a();
    }

    /** showAlert. */
    public void b(String message) {
        new AlertDialog.Builder(this).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
    }
}
