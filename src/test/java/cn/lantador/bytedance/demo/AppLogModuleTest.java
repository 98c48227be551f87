/*
 * Tests AppLogModule's JS-facing calls by the lines AppLog logs: events, start, header and user,
 * profile calls and their input rules, A/B values and device ids. Each accepted call is expected
 * to log its arguments, while refused ones return false and log nothing.
 */
package cn.lantador.bytedance.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.bytedance.applog.AppLog;

import cn.lantador.bytedance.ByteDanceModule;
import cn.lantador.bytedance.PluginTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AppLogModuleTest extends PluginTest {
    private final AppLogModule module = onPage(new AppLogModule());

    @Test
    public void onEventV3SendsTheEventWithItsParams() {
        assertTrue(module.onEventV3("purchase", JSON.parseObject("{\"price\": 3}")));
        assertTrue(logged("onEventV3 purchase {\"price\":3}"));
        // An empty event name returns false and must not be sent.
        assertFalse(module.onEventV3("", JSON.parseObject("{\"price\": 3}")));
        assertFalse(logged("onEventV3  {\"price\":3}"));
    }

    @Test
    public void startStartsAppLog() {
        assertTrue(module.start());
        assertTrue(logged("start"));
        assertTrue(module.hasStarted());
        assertTrue(module.trackInited());
    }

    @Test
    public void headerAndUserReachAppLog() {
        module.setHeaderInfo(JSON.parseObject("{\"level\": 5}"));
        // A null header is still passed on and logs as null.
        module.setHeaderInfo(null);
        module.setUserUniqueId("user-1");
        assertTrue(logged("setHeaderInfo {level=5}"));
        assertTrue(logged("setHeaderInfo null"));
        assertTrue(logged("setUserUniqueID user-1"));
    }

    @Test
    public void profileCallsReachAppLog() {
        assertTrue(module.profileSet(JSON.parseObject("{\"name\": \"Ann\"}")));
        assertTrue(module.profileSetOnce(JSON.parseObject("{\"first\": \"2026\"}")));
        assertTrue(module.profileIncrement(JSON.parseObject("{\"score\": 2}")));
        assertTrue(module.profileUnset("name"));
        // OrderedField keeps the key order, so the logged JSON matches the expected string.
        assertTrue(module.profileAppend(JSON.parseObject("{\"tags\": [\"a\", \"b\"], \"n\": 1, \"s\": \"x\"}", Feature.OrderedField)));
        assertTrue(logged("profileSet {\"name\":\"Ann\"}"));
        assertTrue(logged("profileSetOnce {\"first\":\"2026\"}"));
        assertTrue(logged("profileIncrement {\"score\":2}"));
        assertTrue(logged("profileUnset name"));
        assertTrue(logged("profileAppend {\"tags\":[\"a\",\"b\"],\"n\":1,\"s\":\"x\"}"));
    }

    @Test
    public void profileCallsRejectValuesOutsideTheirRules() {
        // 3000000000 is beyond int range and 1.5 is not whole; both are refused, as is a missing
        // object.
        assertFalse(module.profileIncrement(JSON.parseObject("{\"score\": 3000000000}")));
        assertFalse(module.profileIncrement(JSON.parseObject("{\"score\": 1.5}")));
        assertFalse(module.profileIncrement(null));
        assertFalse(module.profileUnset(""));
        // An array mixing a string and a number is refused, and so is a boolean, while string
        // arrays, numbers and strings pass in the test above.
        assertFalse(module.profileAppend(JSON.parseObject("{\"tags\": [\"a\", 1]}")));
        assertFalse(module.profileAppend(JSON.parseObject("{\"flag\": true}")));
        // No refused call may reach AppLog, so no log line starts with profile.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(line -> line.msg.startsWith("profile")));
    }

    @Test
    public void abValuesFallBackToTheDefault() {
        // With no server there is no A/B version, and any key gets the caller's default.
        assertNull(module.getAbSdkVersion());
        assertEquals("blue", module.getABTestConfigValueForKey("color", "blue"));
        assertTrue(logged("getAbConfig color blue"));
    }

    @Test
    public void deviceIdsComeFromAppLogAndSettings() {
        // Initing AppLog through ByteDanceModule creates the device id, which AppLog keeps in a
        // static field, so this module reads the same id.
        onPage(new ByteDanceModule()).initAppLog("42", "store");
        assertFalse(module.getDeviceID().isEmpty());
        assertEquals(AppLog.getDid(), module.getDeviceID());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");
        assertEquals("abc123", module.getAndroidId());
    }
}
