/*
 * Tests wxShareFileByJs, the UTS WeChat file share. With the WeChat package installed, a share
 * starts an Activity in it and the later reply reaches the callback once; missing WeChat or a
 * missing file are refused by code. Each share rebuilds UTSAndroid's context, whose
 * grantUriPermission records the package it grants to. installWeChat sets the API level that
 * decides between a content URI and a plain path.
 */
package uts.sdk.modules.fsyangWeixinShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;

import cn.lantador.bytedance.PluginTest;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import io.dcloud.common.DHInterface.FeatureMessageDispatcher;
import io.dcloud.uts.UTSAndroid;
import io.dcloud.uts.UTSJSONObject;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;

public class WxShareTest extends PluginTest {
    /**
     * The shared file lives in the app's files directory; share creates it each time.
     */
    private final File file = new File(activity.getFilesDir(), "report.pdf");
    private String grantedTo;
    private UTSJSONObject reply;

    private void share(String filePath) throws Exception {
        file.createNewFile();
        UTSAndroid.uniActivity = activity;
        // Wraps the application so a URI grant is recorded in grantedTo instead of performed.
        UTSAndroid.appContext = new ContextWrapper(activity.getApplication()) {
            @Override
            public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
                grantedTo = toPackage;
            }
        };
        UTSJSONObject opts = new UTSJSONObject();
        opts.set("filePath", filePath);
        opts.set("appId", "wx123");
        // The callback keeps the last reply for the assertions.
        IndexKt.wxShareFileByJs(opts, args -> reply = (UTSJSONObject) args[0]);
    }

    /** WeChat as the OpenSDK finds it: its package, its signing certificate and its API level. */
    private void installWeChat(int supportApi) throws Exception {
        // Reads the signature the SDK holds from its private field, so the installed package's
        // certificate matches it.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[] { new Signature((String) cert.get(null)) };
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", supportApi);
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private String sentFilePath() {
        // The next Activity started from the app must target the WeChat package, and the file path
        // travels in its extra.
        Intent sent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        return sent.getStringExtra("_wxfileobject_filePath");
    }

    @Test
    public void shareReachesWeChatAndItsReplyTheCallback() throws Exception {
        installWeChat(654314752);
        share(file.getPath());
        sentFilePath();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // The reply goes through the dispatcher and must reach the callback with code 200 and the
        // very same response object.
        FeatureMessageDispatcher.dispatchMessage(resp);
        assertEquals(200, reply.get("code"));
        assertSame(resp, reply.get("msg"));
        reply = null;
        // The test expects the callback for the first reply only; a second dispatch leaves reply
        // null.
        FeatureMessageDispatcher.dispatchMessage(resp);
        assertNull(reply);
    }

    @Test
    public void missingFileAndMissingWeChatAreRefused() throws Exception {
        // Without WeChat installed the share answers 500; with it, a path that does not exist
        // answers 404.
        share(file.getPath());
        assertEquals(500, reply.get("code"));
        installWeChat(654314752);
        share(file.getPath() + ".missing");
        assertEquals(404, reply.get("code"));
    }

    @Test
    public void contentUriOnlyFromTheApiLevelOn() throws Exception {
        installWeChat(654314752);
        share(file.getPath());
        // At this API level the path goes out as a content URI of the app's file provider, built
        // from the canonical path, and access is granted to the WeChat package.
        assertEquals("content://cn.lantador.bytedance.dc.fileprovider/root" + file.getCanonicalPath(), sentFilePath());
        assertEquals("com.tencent.mm", grantedTo);
        grantedTo = null;
        // One level lower, the plain path is sent and no grant is made.
        installWeChat(654314751);
        share(file.getPath());
        assertEquals(file.getPath(), sentFilePath());
        assertNull(grantedTo);
    }
}
