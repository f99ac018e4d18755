// Stand-in for the wearable DataMap: string arrays by key.
package com.google.android.gms.wearable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Only string arrays, unlike the real DataMap.
 */
public class DataMap {
    private final Map<String, String[]> arrays = new ConcurrentHashMap<>();

    public void putStringArray(String key, String[] value) {
        arrays.put(key, value);
    }

    public String[] getStringArray(String key) {
        return arrays.get(key);
    }
}
