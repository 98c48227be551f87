// Stand-in for the uni-app runtime's app hook (the runtime is the host, not served here).
// A real app gets the real one from the uni-app SDK.
package io.dcloud.feature.uniapp;

import android.app.Application;

import io.dcloud.weex.AppHookProxy;

public interface UniAppHookProxy extends AppHookProxy {
    void onSubProcessCreate(Application application);
}
