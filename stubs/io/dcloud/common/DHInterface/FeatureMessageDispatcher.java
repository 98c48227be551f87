// Stand-in for the uni-app runtime's message dispatcher (the runtime is the host, not served here).
// A real app gets the real one from the uni-app SDK.
package io.dcloud.common.DHInterface;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FeatureMessageDispatcher {
    public interface MessageListener {
        void onReceiver(Object msg);
    }

    // A copy-on-write set, so a listener may unregister itself while it is called.
    private static final Set<MessageListener> listeners = new CopyOnWriteArraySet<>();

    public static void registerListener(MessageListener listener) {
        listeners.add(listener);
    }

    public static void unregisterListener(MessageListener listener) {
        listeners.remove(listener);
    }

    /** The host's call: hands a message (such as WeChat's reply) to every registered listener. */
    public static void dispatchMessage(Object msg) {
        for (MessageListener listener : listeners) {
            listener.onReceiver(msg);
        }
    }
}
