// Stand-in for the wearable MessageApi (obfuscated j; a = addListener, b = removeListener, nested
// a = MessageListener). deliver(event) is the watch's side: a message arriving from the watch.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class j {
    private final List<a> listeners = new CopyOnWriteArrayList<>();

    j() {
    }

    public void a(GoogleApiClient client, a listener) {
        listeners.add(listener);
    }

    public void b(GoogleApiClient client, a listener) {
        listeners.remove(listener);
    }

    /** Hands a message from the watch to every registered listener. */
    public void deliver(k event) {
        for (a listener : listeners) listener.a(event);
    }

    /** MessageListener */
    public interface a {
        void a(k event);
    }
}
