// Stand-in for the uni-app runtime's module base class (the runtime is the host, not served here).
// A real app gets the real one from the uni-app SDK.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

public class UniModule {
    /** The page that created the module; the host sets it when it creates the module. */
    public UniSDKInstance mUniSDKInstance;

    /** The host hands every permission answer of the page to its modules. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
