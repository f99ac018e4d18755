// Stand-in for the wearable DataApi: data items put through it are kept by path; getDataItem is the
// watch's side (what a watch would read).
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataApi {
    private final Map<String, DataMap> items = new ConcurrentHashMap<>();

    DataApi() {
    }

    /**
     * Ignores client and stores at once; real putDataItem syncs asynchronously through Play
     * services.
     */
    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        items.put(request.path, request.map);
        return new PendingResult<>(new DataItemResult());
    }

    /** The data item last put under the path, or null. */
    public DataMap getDataItem(String path) {
        return items.get(path);
    }

    public static class DataItemResult {
    }
}
