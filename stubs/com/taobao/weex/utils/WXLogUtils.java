// Stand-in for the uni-app runtime's Weex log helper (the runtime is the host, not served here).
// A real app gets the real one from the uni-app SDK.
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {
    public static void eTag(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
