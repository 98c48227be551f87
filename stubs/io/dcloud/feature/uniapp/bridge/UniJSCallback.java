// Stand-in for the uni-app runtime's JS callback (the runtime is the host, not served here).
// A real app gets the real one from the uni-app SDK.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    /** Hands data to JS and keeps the callback for later calls. */
    void invokeAndKeepAlive(Object data);
}
