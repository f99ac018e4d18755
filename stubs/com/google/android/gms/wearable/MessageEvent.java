// Stand-in for the wearable MessageEvent: the path of a message from the watch.
package com.google.android.gms.wearable;

/**
 * Carries path only, no data.
 */
public class MessageEvent {
    private final String path;

    public MessageEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
