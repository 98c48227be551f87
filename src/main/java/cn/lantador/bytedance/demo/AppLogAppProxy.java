/*
 * Initialises AppLog at application start from manifest meta-data rather than from JS. onCreate
 * looks up the app's meta-data and reads the app id, the channel, the log and A/B switches and an
 * optional report URL. It calls AppLog.init only when the app id is positive and the channel is
 * non-empty. Auto start is turned off here; AppLogModule.start is one place that calls
 * AppLog.start.
 */
package cn.lantador.bytedance.demo;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.UriConfig;
import com.taobao.weex.utils.WXLogUtils;

import io.dcloud.weex.AppHookProxy;

public class AppLogAppProxy implements AppHookProxy {

    private final static String TAG = "AppLogAppProxy";

    public AppLogAppProxy() {

    }

    @Override
    public void onCreate(Application application) {
	Log.e(TAG,"call onCreate");
        // Stays null if the lookup throws; the defaults below then apply and init is skipped.
        ApplicationInfo info = null;
        try {
            info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            WXLogUtils.eTag(TAG, e);
        } catch (Throwable e) {
            WXLogUtils.eTag(TAG, e);
        }

        int appid = 0;
        String channel = null;
        int enable_log = 0;
        int enable_ab = 0;
        String report_url = null;
        if (info != null && info.metaData != null) {
            // Bundle.getInt falls back to 0 when the key is missing or holds a non-integer, and
            // the check below treats 0 as no app id.
            appid = info.metaData.getInt("RangersAppLog_appid", 0);
            channel = info.metaData.getString("RangersAppLog_channel", null);
            enable_log = info.metaData.getInt("RangersAppLog_enable_log", 0);
            enable_ab = info.metaData.getInt("RangersAppLog_enable_ab", 0);
            report_url = info.metaData.getString("RangersAppLog_report_url", null);
        }

        // Example: appid 0 or channel "" fails here and only logs, while appid 12345 with channel
        // "store" builds a config with the app id "12345".
        if (appid > 0 && !TextUtils.isEmpty(channel)) {
            InitConfig config = new InitConfig(String.valueOf(appid), channel);
            config.setAutoStart(false);
            config.setAbEnable(enable_ab > 0);
            config.setAutoTrackEnabled(false);
            // Any positive enable_log switches logging on and routes SDK log lines to Log.d under
            // TAG.
            if (enable_log > 0) {
                config.setLogEnable(true);
                config.setLogger(new ILogger() {
                    @Override
                    public void log(String s, Throwable throwable) {
                        Log.d(TAG, s, throwable);
                    }
                });
            }
            // Without a report URL the config keeps its default URI settings.
            if (!TextUtils.isEmpty(report_url)) {
            	UriConfig uriConfig = UriConfig.createByDomain(report_url , null);
            	config.setUriConfig(uriConfig);
            }
            Log.e(TAG,"call AppLog.init");
            // An init exception is logged and swallowed, so application startup continues.
            try {
		AppLog.init(application, config);
	    	Log.d(TAG, "init success appid=" + appid + ", channel=" + channel);
	    } catch (Exception e) {
	    	Log.e(TAG, "AppLog.init failed: " + e.getMessage());
	    }
	    Log.e(TAG,"end call AppLog.init");
        } else {
	    Log.e(TAG, "appid or channel is empty");
	    Log.e(TAG, "init failed appid=" + appid + ", channel=" + channel);
        }
    }

}
