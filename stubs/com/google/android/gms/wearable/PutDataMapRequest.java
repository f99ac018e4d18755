// Stand-in for the wearable PutDataMapRequest: a path and the DataMap to put under it.
package com.google.android.gms.wearable;

public class PutDataMapRequest {
    private final String path;
    private final DataMap map = new DataMap();

    private PutDataMapRequest(String path) {
        this.path = path;
    }

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(path);
    }

    public DataMap getDataMap() {
        return map;
    }

    public PutDataRequest asPutDataRequest() {
        return new PutDataRequest(path, map);
    }
}
