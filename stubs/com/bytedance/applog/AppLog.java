// Stand-in for ByteDance's AppLog analytics SDK, which no registry here serves; its servers are
// not rebuilt. A real app gets the real SDK. It logs every call with its arguments (through the
// config's ILogger when logging is on and one is set, else to logcat tag "AppLog") and keeps what
// later calls read; nothing is sent anywhere.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;

public class AppLog {
    private static final IAppLogInstance INSTANCE = new IAppLogInstance() {
    };
    private static InitConfig config;
    private static boolean started;
    private static String did = "";

    static void log(String call) {
        if (config != null && config.logEnable && config.logger != null) {
            config.logger.log(call, null);
        } else {
            Log.i("AppLog", call);
        }
    }

    public static IAppLogInstance getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, InitConfig config) {
        init(context, config, null);
    }

    public static void init(Context context, InitConfig config, Activity activity) {
        AppLog.config = config;
        started |= config.autoStart;
        if (did.isEmpty()) {
            did = UUID.randomUUID().toString();
        }
        log("init " + config + (activity == null ? "" : " activity " + activity.getClass().getName()));
    }

    public static void start() {
        started = true;
        log("start");
    }

    public static boolean hasStarted() {
        return started;
    }

    public static void setEncryptAndCompress(boolean enable) {
        log("setEncryptAndCompress " + enable);
    }

    public static void onEventV3(String event, JSONObject params) {
        log("onEventV3 " + event + " " + params);
    }

    public static void setHeaderInfo(HashMap<String, Object> header) {
        log("setHeaderInfo " + header);
    }

    public static void setUserUniqueID(String id) {
        log("setUserUniqueID " + id);
    }

    /** No experiments without the server: there is no A/B version. */
    public static String getAbSdkVersion() {
        log("getAbSdkVersion");
        return null;
    }

    /** No experiments without the server: the caller's default. */
    public static <T> T getAbConfig(String key, T defaultValue) {
        log("getAbConfig " + key + " " + defaultValue);
        return defaultValue;
    }

    public static String getDid() {
        return did;
    }

    public static void profileSet(JSONObject params) {
        log("profileSet " + params);
    }

    public static void profileSetOnce(JSONObject params) {
        log("profileSetOnce " + params);
    }

    public static void profileIncrement(JSONObject params) {
        log("profileIncrement " + params);
    }

    public static void profileAppend(JSONObject params) {
        log("profileAppend " + params);
    }

    public static void profileUnset(String name) {
        log("profileUnset " + name);
    }
}
