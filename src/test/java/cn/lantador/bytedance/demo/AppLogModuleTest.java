package cn.lantador.bytedance.demo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import io.dcloud.feature.uniapp.UniSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppLogModuleTest {
    @Test
    public void onEventV3SendsTheEventWithItsParams() {
        AppLogModule module = new AppLogModule();
        module.mUniSDKInstance = new UniSDKInstance(Robolectric.setupActivity(Activity.class));
        assertTrue(module.onEventV3("purchase", JSON.parseObject("{\"price\": 3}")));
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream()
                .anyMatch(l -> l.msg.equals("onEventV3 purchase {\"price\":3}")));
    }
}
