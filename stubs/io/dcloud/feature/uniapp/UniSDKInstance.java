// Stand-in for the uni-app runtime's page instance (the runtime is the host, not served here).
// A real app gets the real one from the uni-app SDK.
package io.dcloud.feature.uniapp;

import android.content.Context;

public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    /** The page's Activity. */
    public Context getContext() {
        return context;
    }
}
