// Stand-in for the uni-app runtime's UTS callback (the runtime is the host, not served here).
// A real app gets the real one from the uni-app SDK.
package io.dcloud.uts;

public interface UTSCallback {
    void invoke(Object... args);
}
