// Stand-in for libGDX's backends.android.AndroidApplicationConfiguration: only the flag the code sets (r).
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
    public boolean r;
}
