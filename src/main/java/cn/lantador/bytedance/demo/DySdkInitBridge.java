/*
 * Performs the same AppLog setup as ByteDanceModule, split into two JS steps. initSdk stores the
 * app id and channel in fields. initAppLog later builds the InitConfig from those fields and the
 * seven collection flags, which are read only at that moment. A READ_PHONE_STATE grant reported to
 * onRequestPermissionsResult calls initAppLog by itself, which fails unless initSdk ran first. The
 * class also exposes the package channel read by HumeSDK, the Android ID, and pass-through
 * register and purchase events for GameReportHelper.
 */
package cn.lantador.bytedance.demo;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.hume.readapk.HumeSDK;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class DySdkInitBridge extends UniModule {

    /**
     * Empty until initSdk runs; initAppLog refuses to proceed while either value is empty or null.
     */
    private String appId = "";
    private String channel = "";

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
     * Setters only record flags; initAppLog copies them into InitConfig, so they must run before
     * it to take effect.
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


    @UniJSMethod(uiThread = false)
    public void initSdk(String appId, String channel) {
        Log.i("UNI_PLUGIN", "initSdk start");
        // Stores the values without validation; empty or null values show up later as initAppLog
        // returning false.
        this.appId = appId;
        this.channel = channel;
        Log.i("UNI_PLUGIN", "initSdk Success, appId is : " + appId + ", channel is : " + channel);
    }

    @UniJSMethod(uiThread = false)
    public JSONObject getChannel() {
        Log.i("UNI_PLUGIN", "getChannel");
        String dyChannel = "";
        try {
            // An exception is caught and logged, leaving dyChannel as the empty string, so JS
            // still gets a "dyChannel" key.
            dyChannel = HumeSDK.getChannel(mUniSDKInstance.getContext());
        } catch (Exception e) {
            Log.e("UNI_PLUGIN", "getChannel 发生异常" + e.getMessage());
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("dyChannel", dyChannel);
        Log.i("UNI_PLUGIN", "Channel : " + dyChannel);
        return jsonObject;
    }

    @UniJSMethod(uiThread = true)
    public void getAndroidId(UniJSCallback callback) {
        // Replies through the callback on the UI thread with code 200 and the Android ID as data,
        // the same shape as ByteDanceModule.getAndroidId.
        String androidId = Settings.Secure.getString(mUniSDKInstance.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.e("ByteDanceModule", "AndroidId ~ " + androidId);
        handleCallback(200, "success", androidId, callback);
    }

    /**
     * Stops with an error log when initSdk has not supplied both values. Returns false to JS when it
     * stops or an exception is caught and logged.
     */
    @UniJSMethod(uiThread = false)
    public boolean initAppLog() {

        Log.i("UNI_PLUGIN", "initAppLog start");

        // Calling equals on the literal tolerates null, and the second test then catches it: with
        // appId null the first test is false and the second true, so false is returned.
        if ("".equals(this.appId) || this.appId == null) {
            Log.e("UNI_PLUGIN", "appId can not be empty");
            return false;
        }
        if ("".equals(this.channel) || this.channel == null) {
            Log.e("UNI_PLUGIN", "channel can not be empty");
            return false;
        }

        try {
            InitConfig config = new InitConfig(appId, channel);

            // Same settings as ByteDanceModule.initAppLog.
            config.setUriConfig(0);
            config.setAutoTrackEnabled(true);
            config.setLogEnable(true);
            config.setEnablePlay(true);
            AppLog.setEncryptAndCompress(true);
            // Flags are read here, so setGaidEnabled(false) after this call does not change the
            // config already passed to AppLog.init.
            config.setMacEnable(this.macEnable);
            config.setImeiEnable(this.imeiEnable);
            config.setAndroidIdEnabled(this.androidIdEnabled);
            config.setIccIdEnabled(this.iccIdEnabled);
            config.setSerialNumberEnable(this.serialNumberEnable);
            config.setGaidEnabled(this.gaidEnabled);
            config.setOperatorInfoEnabled(this.operatorInfoEnabled);

            // BDConvert receives the AppLog instance before AppLog.init is called with the config.
            BDConvert.getInstance().init(mUniSDKInstance.getContext(), AppLog.getInstance());

            // The context is handed on as the Activity only when it is one.
            AppLog.init(mUniSDKInstance.getContext(), config, mUniSDKInstance.getContext() instanceof Activity
                    ? (Activity) mUniSDKInstance.getContext() : null);
            Log.i("UNI_PLUGIN", "initAppLog end");
            return true;
        } catch (Exception e) {
            Log.i("UNI_PLUGIN", "initAppLog fail" + e.getMessage());
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for whatever request code delivered the result. The first granted READ_PHONE_STATE
        // entry triggers initAppLog, and break keeps it to one call per result; a denial does
        // nothing.
        for (int i = 0; i < permissions.length; i++) {
            // 判断权限是否申请成功
            if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE) && grantResults[i] == PackageManager
                    .PERMISSION_GRANTED) {
                initAppLog();
                break;
            }
        }
    }

    @UniJSMethod(uiThread = false)
    public void onEventRegister(String type, boolean success) {
        Log.i("UNI_PLUGIN", "onEventRegister start, registerType : " + type + ", isSuccess: " + success);
        // Passes type and success unchanged to GameReportHelper; no checks are made here.
        GameReportHelper.onEventRegister(type, success);
        Log.i("UNI_PLUGIN", "appLogRegister end");
    }

    @UniJSMethod(uiThread = false)
    public void onEventPurchase(String productName, String productID, String currency, int amount,
            String callbackUrl, String unlimitedInfo, boolean success, int quantity) {

        Log.i("UNI_PLUGIN", "onEventPurchase start : " + productName + ", " + productID + ", " + currency + ", " + amount + ", " + callbackUrl + ", " + unlimitedInfo + ", " + success + ", " + quantity);

        // All eight arguments go to GameReportHelper unchanged; amount is the int that JS
        // supplies.
        GameReportHelper.onEventPurchase(productName, productID, currency, amount, callbackUrl, unlimitedInfo,
                success, quantity);
        Log.i("UNI_PLUGIN", "onEventPurchase end");
    }

    /**
     * Same payload shape as ByteDanceModule.handleCallback: code, message and data, with the
     * callback kept alive for later calls.
     */
    public static void handleCallback(int code, String msg, Object data, UniJSCallback callback) {
        JSONObject ret = new JSONObject();
        ret.put("code", code);
        ret.put("message", msg);
        ret.put("data", data);
        callback.invokeAndKeepAlive(ret);
    }

    @UniJSMethod(uiThread = false)
    public JSONObject checkPermission() {
        Log.i("UNI_PLUGIN", "checkPermission start");
        boolean isHas = (ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(),
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
        JSONObject obj = new JSONObject();
        // Reports "1" when READ_PHONE_STATE is granted and "0" otherwise, both as strings.
        obj.put("code", isHas ? "1" : "0");
        Log.i("UNI_PLUGIN", "checkPermission end, isHas: " + isHas);
        return obj;
    }

    @UniJSMethod(uiThread = false)
    public void requestPermission() {
        Log.i("UNI_PLUGIN", "requestPermission start");
        String[] permissionName = new String[]{
                Manifest.permission.READ_PHONE_STATE,
        };
        boolean isHas = (ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(),
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
        Log.i("UNI_PLUGIN", "requestPermission isHas : " + isHas);
        // Requests only when the permission is not granted; if the user grants it,
        // onRequestPermissionsResult starts initAppLog.
        if (!isHas) {
            ActivityCompat.requestPermissions((Activity) mUniSDKInstance.getContext(), permissionName, 321);
        }
        Log.i("UNI_PLUGIN", "requestPermission end");
    }
}
