// Stand-in for ByteDance's ad-attribution SDK, which no registry here serves; its servers are not
// rebuilt. A real app gets the real SDK. It logs its init.
package com.bytedance.ads.convert;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.IAppLogInstance;

public class BDConvert {
    private static final BDConvert INSTANCE = new BDConvert();

    public static BDConvert getInstance() {
        return INSTANCE;
    }

    public void init(Context context, IAppLogInstance appLog) {
        Log.i("BDConvert", "init " + context.getClass().getName() + " with " + appLog);
    }
}
