// Stand-in for the uni-app runtime's UTS Android bridge (the runtime is the host, not served here).
// A real app gets the real one from the uni-app SDK.
package io.dcloud.uts;

import android.app.Activity;
import android.content.Context;

public class UTSAndroid {
    /** Marks what the UTS build must keep. */
    public @interface keep {
    }

    /** Set by the host: the application context and the current page's Activity. */
    public static Context appContext;
    public static Activity uniActivity;

    public static Context getAppContext() {
        return appContext;
    }
}
