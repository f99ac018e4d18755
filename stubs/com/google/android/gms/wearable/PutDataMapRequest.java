// Stand-in for the wearable PutDataMapRequest (obfuscated a(path) = create, a() = getDataMap,
// b() = asPutDataRequest).
package com.google.android.gms.wearable;

public class PutDataMapRequest {
    private final String path;
    private final DataMap map = new DataMap();

    private PutDataMapRequest(String path) {
        this.path = path;
    }

    public static PutDataMapRequest a(String path) {
        return new PutDataMapRequest(path);
    }

    public DataMap a() {
        return map;
    }

    public PutDataRequest b() {
        return new PutDataRequest(path, map);
    }
}
