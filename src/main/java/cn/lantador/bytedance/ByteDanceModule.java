/*
 * Exposes AppLog setup to JS. Seven collection flags, all true by default, are stored by the
 * setter methods and read once, when initAppLog builds the InitConfig, so a flag changed after
 * initAppLog does not reach that config. start is a separate JS call made after init.
 * checkPermission and requestPermission test and request READ_PHONE_STATE; the grant result
 * arrives later in onRequestPermissionsResult, which only logs it. getAndroidId answers through a
 * callback built by handleCallback.
 */
package cn.lantador.bytedance;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class ByteDanceModule extends UniModule {
    /**
     * Tags the READ_PHONE_STATE request made in requestPermission, so onRequestPermissionsResult
     * can pick out its own result; results with other codes are ignored there.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;

    /** 设置是否允许SDK采集mac地址 */
    boolean macEnable = true;
    /** 设置是否允许SDK采集Imei参数 */
    boolean imeiEnable = true;
    /** 设置是否允许SDK采集AndroidId参数 */
    boolean androidIdEnabled = true;
    /** 设置是否允许SDK采集IccId参数 */
    boolean iccIdEnabled = true;
    /** 设置是否允许SDK采集SerialNumber参数 */
    boolean serialNumberEnable = true;
    /** 设置是否允许SDK采集Gaid参数 */
    boolean gaidEnabled = true;
    /** 设置是否允许SDK采集OperatorInfo参数 */
    boolean operatorInfoEnabled = true;

    /**
     * Each setter only stores its flag; nothing reaches the SDK until initAppLog copies the flags
     * into InitConfig.
     */
    @UniJSMethod(uiThread = false)
    public void setAndroidIdEnabled(boolean enableAndroidId) {
	this.androidIdEnabled = enableAndroidId;
    }

    @UniJSMethod(uiThread = false)
    public void setGaidEnabled(boolean enableGaid) {
	this.gaidEnabled = enableGaid;
    }

    @UniJSMethod(uiThread = false)
    public void setIccIdEnabled(boolean enableIccId) {
	this.iccIdEnabled = enableIccId;
    }

    @UniJSMethod(uiThread = false)
    public void setImeiEnable(boolean enableImei) {
	this.imeiEnable = enableImei;
    }

    @UniJSMethod(uiThread = false)
    public void setMacEnable(boolean enableMac) {
	this.macEnable = enableMac;
    }

    @UniJSMethod(uiThread = false)
    public void setOperatorInfoEnabled(boolean enableOperatorInfo) {
	this.operatorInfoEnabled = enableOperatorInfo;
    }

    @UniJSMethod(uiThread = false)
    public void setSerialNumberEnable(boolean serialNumberEnable) {
	this.serialNumberEnable = serialNumberEnable;
    }

    /**
     * Builds the config from the current flags and initializes AppLog. Returns false to JS when an
     * exception stops it; the exception is logged at info level.
     */
    @UniJSMethod(uiThread = false)
    public boolean initAppLog(String appId, String channel) {
	try {
	    InitConfig config = new InitConfig(appId, channel);
	    config.setUriConfig(0);
	    config.setAutoTrackEnabled(true);
	    config.setLogEnable(true);
	    config.setEnablePlay(true);
	    // This is set on AppLog itself rather than on config, before AppLog.init runs.
	    AppLog.setEncryptAndCompress(true);
	    // The flags are read here, at call time: setImeiEnable(false) followed by initAppLog puts
	    // false into the config, while the reverse order leaves it true.
	    config.setMacEnable(this.macEnable);
	    config.setImeiEnable(this.imeiEnable);
	    config.setAndroidIdEnabled(this.androidIdEnabled);
	    config.setIccIdEnabled(this.iccIdEnabled);
	    config.setSerialNumberEnable(this.serialNumberEnable);
	    config.setGaidEnabled(this.gaidEnabled);
	    config.setOperatorInfoEnabled(this.operatorInfoEnabled);
	    // BDConvert is initialised with the AppLog instance before AppLog.init receives the
	    // config.
	    BDConvert.getInstance().init(mUniSDKInstance.getContext(), AppLog.getInstance());
	    // The context is handed on as the Activity only when it is one.
	    AppLog.init(mUniSDKInstance.getContext(), config, mUniSDKInstance.getContext() instanceof Activity
		    ? (Activity) mUniSDKInstance.getContext() : null);
	    Log.i("ByteDanceModule", "initAppLog end");
	    return true;
	} catch (Exception e) {
	    Log.i("ByteDanceModule", "initAppLog fail" + e.getMessage());
	    return false;
	}

    }

    @UniJSMethod(uiThread = false)
    public boolean start() {
	// Returns true unconditionally, so JS gets no sign here of whether AppLog started;
	// AppLogModule.hasStarted reports that state.
	AppLog.start();
	return true;
    }

    @UniJSMethod(uiThread = false)
    public JSONObject checkPermission() {
	Log.i("ByteDanceModule", "checkPermission start");
	// Checks only READ_PHONE_STATE; the result goes to JS under "code" as the string "1" or "0",
	// not as a boolean.
	boolean isHas = (ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
	JSONObject obj = new JSONObject();
	obj.put("code", isHas ? "1" : "0");
	Log.i("ByteDanceModule", "checkPermission end, isHas: " + isHas);
	return obj;
    }

    @UniJSMethod(uiThread = false)
    public void requestPermission() {
	Log.i("ByteDanceModule", "requestPermission start");
	String[] permissionName = new String[] { Manifest.permission.READ_PHONE_STATE, };
	boolean isHas = (ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
	Log.i("ByteDanceModule", "requestPermission isHas : " + isHas);
	// Asks only when the permission is not yet granted; the answer arrives later in
	// onRequestPermissionsResult, so this method returns before the user decides.
	if (!isHas) {
	    ActivityCompat.requestPermissions((Activity) mUniSDKInstance.getContext(), permissionName, PERMISSION_REQUEST_CODE);
	}
	Log.i("ByteDanceModule", "requestPermission end");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	// Results for other request codes are ignored; grantResults is indexed in step with
	// permissions.
	if (requestCode == PERMISSION_REQUEST_CODE) {
	    for (int i = 0; i < permissions.length; i++) {
		if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
		    Log.d("ByteDanceModule", permissions[i] + " granted");
		} else {
		    Log.e("ByteDanceModule", permissions[i] + " denied");
		}
	    }
	}
    }

    /**
     * Runs on the UI thread and replies through the callback rather than a return value, with code
     * 200 and the Android ID as data.
     */
    @UniJSMethod(uiThread = true)
    public void getAndroidId(UniJSCallback callback) {
	String androidID = Settings.Secure.getString(mUniSDKInstance.getContext().getContentResolver(),
		Settings.Secure.ANDROID_ID);
	Log.e("ByteDanceModule", "AndroidId ~ " + androidID);
	handleCallback(200, "success", androidID, callback);
    }

    /**
     * Wraps code, message and data in one JSON object; invokeAndKeepAlive leaves the JS callback
     * usable for further calls.
     */
    public static void handleCallback(int code, String msg, Object data, UniJSCallback callback) {
	JSONObject ret = new JSONObject();
	ret.put("code", code);
	ret.put("message", msg);
	ret.put("data", data);
	callback.invokeAndKeepAlive(ret);
    }
}
