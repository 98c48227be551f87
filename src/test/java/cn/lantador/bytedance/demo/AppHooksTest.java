/*
 * Tests the application hooks. AppLogAppProxy must read AppLog settings from the app's meta-data
 * at start and refuse to init without an appid or a channel. HdAppProxy must register itself as
 * the instance in onCreate.
 */
package cn.lantador.bytedance.demo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import cn.lantador.bytedance.PluginTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class AppHooksTest extends PluginTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Replaces the app's meta-data, then runs the hook's onCreate directly, as an app start would.
     */
    private void startWith(Bundle meta) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        new AppLogAppProxy().onCreate(app);
    }

    @Test
    public void appStartInitsAppLogFromMetaData() {
        Bundle meta = new Bundle();
        meta.putInt("RangersAppLog_appid", 7);
        meta.putString("RangersAppLog_channel", "store");
        meta.putInt("RangersAppLog_enable_log", 1);
        meta.putInt("RangersAppLog_enable_ab", 1);
        meta.putString("RangersAppLog_report_url", "https://report.example.invalid");
        // Int switches of 1 are expected to read as true, and the report URL to become the
        // UriConfig.
        startWith(meta);
        // The SDK's own lines reach logcat through the ILogger given in the config.
        assertTrue(ShadowLog.getLogsForTag("AppLogAppProxy").stream().anyMatch(line -> line.type == Log.DEBUG
                && line.msg.equals("init {appId=7, channel=store, autoStart=false, abEnable=true, autoTrackEnabled=false,"
                        + " logEnable=true, logger=true, uriConfig=UriConfig(https://report.example.invalid, null)}")));
    }

    @Test
    public void appStartWithoutAppidOrChannelDoesNotInit() {
        Bundle meta = new Bundle();
        meta.putString("RangersAppLog_channel", "store");
        // The same bundle is reused: first with only a channel, then with only an appid.
        startWith(meta);
        meta.putInt("RangersAppLog_appid", 7);
        meta.remove("RangersAppLog_channel");
        startWith(meta);
        // A missing appid is expected to read as 0 and a missing channel as null, and neither
        // start may reach AppLog.init.
        assertTrue(logged("init failed appid=0, channel=store"));
        assertTrue(logged("init failed appid=7, channel=null"));
        assertFalse(logged("call AppLog.init"));
    }

    @Test
    public void hdAppProxyIsTheInstanceAfterOnCreate() {
        HdAppProxy proxy = new HdAppProxy();
        proxy.onCreate(app);
        // getInstance must return the object whose onCreate ran.
        assertSame(proxy, HdAppProxy.getInstance());
    }
}
