// Stand-in for Google Play services' Wearable entry point: API, DataApi and MessageApi.
package com.google.android.gms.wearable;

public final class Wearable {
    /**
     * Plain Object, unlike the real Api.
     */
    public static final Object API = new Object();
    public static final DataApi DataApi = new DataApi();
    public static final MessageApi MessageApi = new MessageApi();

    private Wearable() {
    }
}
