package cn.lantador.bytedance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.common.UniModule;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Plays the host's part for the tests: modules on one page, permission answers, the log. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest {
    /**
     * One page per test instance; every module from onPage lives on it.
     */
    protected final Activity activity = Robolectric.setupActivity(Activity.class);

    protected <T extends UniModule> T onPage(T module) {
        // Binding the module to this page makes its permission requests this Activity's requests.
        module.mUniSDKInstance = new UniSDKInstance(activity);
        return module;
    }

    /** Whether any log line, whatever its tag, reads msg. */
    protected static boolean logged(String msg) {
        // The whole message must match, over every line logged since the test began.
        return ShadowLog.getLogs().stream().anyMatch(line -> line.msg.equals(msg));
    }

    /** The user's answer to the page's last permission request, handed to the module. */
    protected void answer(UniModule module, boolean grant) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The answer ends the page's pending request, as the framework's dispatch of it does.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // Only one result is given, so the request is expected to hold a single permission.
        module.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { result });
    }
}
