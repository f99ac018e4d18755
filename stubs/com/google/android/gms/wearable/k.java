// Stand-in for the wearable MessageEvent (obfuscated k; a() = getPath).
package com.google.android.gms.wearable;

public class k {
    private final String path;

    public k(String path) {
        this.path = path;
    }

    public String a() {
        return path;
    }
}
