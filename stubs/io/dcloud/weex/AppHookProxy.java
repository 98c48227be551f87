// Stand-in for the uni-app runtime's app hook (the runtime is the host, not served here).
// A real app gets the real one from the uni-app SDK. The host calls onCreate at app start.
package io.dcloud.weex;

import android.app.Application;

public interface AppHookProxy {
    void onCreate(Application application);
}
