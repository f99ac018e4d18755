// Stand-in for the wearable MessageApi: listeners are kept in a list. deliver(event) is the watch's
// side: a message arriving from the watch.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageApi {
    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();

    MessageApi() {
    }

    /**
     * Ignores client and returns nothing; the real addListener returns a PendingResult of Status.
     */
    public void addListener(GoogleApiClient client, MessageListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, MessageListener listener) {
        listeners.remove(listener);
    }

    /** Hands a message from the watch to every registered listener. */
    public void deliver(MessageEvent event) {
        for (MessageListener listener : listeners) listener.onMessageReceived(event);
    }

    public interface MessageListener {
        void onMessageReceived(MessageEvent event);
    }
}
