// Stand-in for ByteDance's AppLog SDK config, which no registry here serves. A real app gets the
// real SDK. It holds the values set; its text lists them.
package com.bytedance.applog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records each setter's value in insertion order under a fixed key, and toString prints that map;
 * setLogger records only whether a logger was given, and both setUriConfig overloads share one
 * key, so the later call wins.
 */
public class InitConfig {
    private final Map<String, Object> values = new LinkedHashMap<>();
    boolean autoStart = true;
    boolean logEnable;
    ILogger logger;

    public InitConfig(String appId, String channel) {
        values.put("appId", appId);
        values.put("channel", channel);
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        values.put("autoStart", autoStart);
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
        values.put("logEnable", logEnable);
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
        values.put("logger", logger != null);
    }

    public void setUriConfig(int uriConfig) {
        values.put("uriConfig", uriConfig);
    }

    public void setUriConfig(UriConfig uriConfig) {
        values.put("uriConfig", uriConfig);
    }

    public void setAbEnable(boolean enable) {
        values.put("abEnable", enable);
    }

    public void setAutoTrackEnabled(boolean enable) {
        values.put("autoTrackEnabled", enable);
    }

    public void setEnablePlay(boolean enable) {
        values.put("enablePlay", enable);
    }

    public void setMacEnable(boolean enable) {
        values.put("macEnable", enable);
    }

    public void setImeiEnable(boolean enable) {
        values.put("imeiEnable", enable);
    }

    public void setAndroidIdEnabled(boolean enable) {
        values.put("androidIdEnabled", enable);
    }

    public void setIccIdEnabled(boolean enable) {
        values.put("iccIdEnabled", enable);
    }

    public void setSerialNumberEnable(boolean enable) {
        values.put("serialNumberEnable", enable);
    }

    public void setGaidEnabled(boolean enable) {
        values.put("gaidEnabled", enable);
    }

    public void setOperatorInfoEnabled(boolean enable) {
        values.put("operatorInfoEnabled", enable);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
