/*
 * Tests DySdkInitBridge. initSdk stores the app id and channel that a later initAppLog uses
 * together with the privacy switches, and initAppLog refuses when either is empty. A granted
 * phone-state permission runs initAppLog, and game events reach AppLog as onEventV3. The
 * ANDROID_ID and APK channel readers are checked too.
 */
package cn.lantador.bytedance.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.applog.AppLog;

import cn.lantador.bytedance.PluginTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class DySdkInitBridgeTest extends PluginTest {
    private final DySdkInitBridge bridge = onPage(new DySdkInitBridge());

    @Test
    public void initSdkThenInitAppLogTakesTheSwitches() {
        bridge.setMacEnable(false);
        bridge.setImeiEnable(false);
        bridge.setAndroidIdEnabled(false);
        bridge.setIccIdEnabled(false);
        bridge.setSerialNumberEnable(false);
        bridge.setGaidEnabled(false);
        bridge.setOperatorInfoEnabled(false);
        // initSdk only stores the values; the init line appears after initAppLog.
        bridge.initSdk("9", "dy");
        bridge.initAppLog();
        assertTrue(logged("init {appId=9, channel=dy, uriConfig=0, autoTrackEnabled=true, logEnable=true,"
                + " enablePlay=true, macEnable=false, imeiEnable=false, androidIdEnabled=false, iccIdEnabled=false,"
                + " serialNumberEnable=false, gaidEnabled=false, operatorInfoEnabled=false} activity android.app.Activity"));
        assertTrue(logged("init android.app.Activity with " + AppLog.getInstance()));
    }

    @Test
    public void initAppLogRefusesWithoutAppIdOrChannel() {
        // Called before initSdk, so there is no app id yet.
        bridge.initAppLog();
        assertTrue(logged("appId can not be empty"));
        // An app id is now set but the channel is empty, so the channel message is expected.
        bridge.initSdk("9", "");
        bridge.initAppLog();
        assertTrue(logged("channel can not be empty"));
        // Neither refused attempt may finish initAppLog.
        assertFalse(logged("initAppLog end"));
    }

    @Test
    public void grantedPhoneStateRunsInitAppLog() {
        bridge.initSdk("9", "dy");
        assertEquals("0", bridge.checkPermission().getString("code"));
        bridge.requestPermission();
        // A denied request must not start initAppLog; only the granted second request does.
        answer(bridge, false);
        assertFalse(logged("initAppLog start"));
        bridge.requestPermission();
        answer(bridge, true);
        assertTrue(logged("initAppLog end"));
        assertEquals("1", bridge.checkPermission().getString("code"));
    }

    @Test
    public void gameEventsReachAppLog() {
        bridge.onEventRegister("wechat", true);
        // Arguments in order: product name, product id, currency, amount, callback URL, extra
        // info, success, quantity.
        bridge.onEventPurchase("gem", "g1", "CNY", 6, "https://cb.example.invalid", "extra", true, 2);
        assertTrue(logged("onEventV3 register {\"type\":\"wechat\",\"success\":true}"));
        // Keys follow that argument order, and slashes in the URL appear escaped as \/ in the
        // logged JSON.
        assertTrue(logged("onEventV3 purchase {\"productName\":\"gem\",\"productID\":\"g1\",\"currency\":\"CNY\","
                + "\"amount\":6,\"callbackUrl\":\"https:\\/\\/cb.example.invalid\",\"unlimitedInfo\":\"extra\","
                + "\"success\":true,\"quantity\":2}"));
    }

    @Test
    public void getAndroidIdHandsItToTheCallback() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");
        JSONObject[] got = new JSONObject[1];
        bridge.getAndroidId(data -> got[0] = (JSONObject) data);
        assertEquals(JSON.parseObject("{\"code\":200,\"message\":\"success\",\"data\":\"abc123\"}"), got[0]);
    }

    @Test
    public void getChannelReadsTheApkAndIsEmptyWhenItCannot() throws Exception {
        // An APK path that cannot be opened gives an empty channel rather than an error.
        activity.getApplicationInfo().sourceDir = "/nonexistent.apk";
        assertEquals("", bridge.getChannel().getString("dyChannel"));
        File apk = File.createTempFile("base", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The zip comment is what HumeSDK.getChannel returns as the channel.
            zip.setComment("dy_store");
        }
        activity.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("dy_store", bridge.getChannel().getString("dyChannel"));
    }
}
