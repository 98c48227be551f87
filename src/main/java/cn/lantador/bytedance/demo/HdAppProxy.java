/*
 * Keeps a static reference to the proxy created by the platform, set in onCreate; getInstance
 * returns null until onCreate has run.
 */
package cn.lantador.bytedance.demo;

import android.app.Application;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class HdAppProxy implements UniAppHookProxy {

    private final String TAG = "InitSunMi";
    public static HdAppProxy instance;

    public static HdAppProxy getInstance() {
        return instance;
    }

    public HdAppProxy() {
    }

    @Override
    public void onCreate(Application application) {
        instance = this;
    }

    @Override
    public void onSubProcessCreate(Application application) {
    }
}
