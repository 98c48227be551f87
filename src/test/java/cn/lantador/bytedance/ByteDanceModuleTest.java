/*
 * Tests ByteDanceModule on a Robolectric page: the privacy switches reaching AppLog's init,
 * ANDROID_ID handed through a callback, and permission answers tied to the module's own request.
 */
package cn.lantador.bytedance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.applog.AppLog;

import org.junit.Test;

public class ByteDanceModuleTest extends PluginTest {
    /**
     * onPage gives the module the test's Activity as its page.
     */
    private final ByteDanceModule module = onPage(new ByteDanceModule());

    @Test
    public void initAppLogTakesTheSwitchesAndInitsBDConvert() {
        module.setMacEnable(false);
        module.setImeiEnable(false);
        module.setAndroidIdEnabled(false);
        module.setIccIdEnabled(false);
        module.setSerialNumberEnable(false);
        module.setGaidEnabled(false);
        module.setOperatorInfoEnabled(false);
        module.initAppLog("42", "store");
        // The expected line is the module's InitConfig with each switch false, followed by the
        // Activity the init received.
        assertTrue(logged("init {appId=42, channel=store, uriConfig=0, autoTrackEnabled=true, logEnable=true,"
                + " enablePlay=true, macEnable=false, imeiEnable=false, androidIdEnabled=false, iccIdEnabled=false,"
                + " serialNumberEnable=false, gaidEnabled=false, operatorInfoEnabled=false} activity android.app.Activity"));
        // BDConvert logs its init with the context's class and the AppLog instance it was given.
        assertTrue(logged("init android.app.Activity with " + AppLog.getInstance()));
        assertTrue(module.start());
        assertTrue(logged("start"));
        assertTrue(AppLog.hasStarted());
    }

    @Test
    public void getAndroidIdHandsItToTheCallback() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");
        JSONObject[] got = new JSONObject[1];
        // A one-slot array lets the lambda hand the callback data out.
        module.getAndroidId(data -> got[0] = (JSONObject) data);
        assertEquals(JSON.parseObject("{\"code\":200,\"message\":\"success\",\"data\":\"abc123\"}"), got[0]);
    }

    @Test
    public void permissionAnswersToItsOwnRequestAreLogged() {
        // Code "0" before any grant, "1" after.
        assertEquals("0", module.checkPermission().getString("code"));
        module.requestPermission();
        // answer replies to the module's last request as the user would; the denial must be logged
        // by permission name.
        answer(module, false);
        assertTrue(logged("android.permission.READ_PHONE_STATE denied"));
        module.requestPermission();
        answer(module, true);
        assertTrue(logged("android.permission.READ_PHONE_STATE granted"));
        assertEquals("1", module.checkPermission().getString("code"));
    }
}
