/*
 * Replays a scripted session against uni-app native plugins inside Robolectric, driven by a JSON
 * file. The steps run in a fixed order. First it shapes the application: meta-data, ANDROID_ID, an
 * APK carrying a channel comment and an installed WeChat package. Next it runs each hooks class
 * from the plugin asset against the bare application. Only then does it create one Activity, point
 * UTSAndroid's static context and activity at it and build the modules. The calls then run one by
 * one against that shared state, and permission answers go to every module kept in the modules
 * map.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import io.dcloud.common.DHInterface.FeatureMessageDispatcher;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.uts.UTSAndroid;
import io.dcloud.uts.UTSCallback;
import io.dcloud.uts.UTSJSONObject;
import io.dcloud.weex.AppHookProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The example start: plays the uni-app host under Robolectric. Reads the JSON file named by
 * -Dinput, sets up the app as it says, runs the registered hooks, creates the registered modules
 * on one Activity and runs the calls in order, printing each result or callback payload as JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /**
     * Modules by their plugin entry name. LinkedHashMap keeps the asset's order, which is the
     * order answerPermission hands results out in; a later entry with the same name replaces the
     * earlier module but keeps its place.
     */
    private final Map<String, UniModule> modules = new LinkedHashMap<>();

    @Test
    public void run() throws Exception {
        // Sends logcat to stdout, so module and SDK log lines appear between the printed call
        // results.
        ShadowLog.stream = System.out;
        // The path comes from the input system property; without -Dinput the run fails here,
        // before any setup.
        JSONObject input = JSON.parseObject(new String(Files.readAllBytes(Paths.get(System.getProperty("input"))), "UTF-8"));
        Application app = RuntimeEnvironment.getApplication();
        // The app's own package info as the shadow package manager holds it, so setting its
        // meta-data changes what later lookups of this app report.
        PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        JSONObject meta = input.getJSONObject("meta");
        if (meta != null) {
            Bundle bundle = new Bundle();
            for (String key : meta.keySet()) {
                Object value = meta.get(key);
                // fastjson gives whole numbers that fit an int as Integer, stored with putInt;
                // anything else goes in as its string form, so {"a": 7} becomes int 7, {"b": true}
                // becomes "true", and 3000000000, parsed as Long, becomes "3000000000".
                if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else {
                    bundle.putString(key, String.valueOf(value));
                }
            }
            // The whole bundle is replaced, so meta-data the app had before is not kept.
            own.applicationInfo.metaData = bundle;
        }
        // containsKey rather than a null check, so a key present with a null value still reaches
        // putString.
        if (input.containsKey("androidId")) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, input.getString("androidId"));
        }
        if (input.containsKey("apkChannel")) {
            // An empty zip whose comment is the channel; HumeSDK.getChannel opens sourceDir as a
            // zip and returns that comment.
            File apk = File.createTempFile("base", ".apk");
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                zip.setComment(input.getString("apkChannel"));
            }
            app.getApplicationInfo().sourceDir = apk.getPath();
        }
        JSONObject wechat = input.getJSONObject("wechat");
        if (wechat != null) {
            // getIntValue gives 0 when supportApi is absent.
            installWeChat(app, wechat.getIntValue("supportApi"));
        }

        // The plugin list comes from the packaged dcloud_uniplugins.json asset; its nativePlugins
        // array must exist, since both loops below walk it.
        JSONArray plugins = JSON.parseObject(new String(readAsset(app), "UTF-8")).getJSONArray("nativePlugins");
        for (int i = 0; i < plugins.size(); i++) {
            // Hooks run first and in asset order, against the application alone, before any
            // Activity or module exists.
            String hooksClass = plugins.getJSONObject(i).getString("hooksClass");
            if (hooksClass != null) {
                ((AppHookProxy) Class.forName(hooksClass).getConstructor().newInstance()).onCreate(app);
            }
        }
        // One Activity, taken through its start-up lifecycle, serves as the page for every module
        // and for permission requests.
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Set before any module is built or called, so UTS code sees this context and activity.
        UTSAndroid.appContext = app;
        UTSAndroid.uniActivity = activity;
        for (int i = 0; i < plugins.size(); i++) {
            JSONArray entries = plugins.getJSONObject(i).getJSONArray("plugins");
            // A plugin without a plugins array is skipped by the null check.
            for (int k = 0; entries != null && k < entries.size(); k++) {
                JSONObject entry = entries.getJSONObject(k);
                // Only entries of type module are built, and each class needs a public no-argument
                // constructor.
                if ("module".equals(entry.getString("type"))) {
                    UniModule module = (UniModule) Class.forName(entry.getString("class")).getConstructor().newInstance();
                    module.mUniSDKInstance = new UniSDKInstance(activity);
                    modules.put(entry.getString("name"), module);
                }
            }
        }

        // Each call is an array led by a name: ["grant" or "deny", permission], ["wechatReply",
        // errCode], ["fsyangWeixinShare", function, options] or [moduleName, method, args...],
        // e.g. ["grant", "android.permission.READ_PHONE_STATE"].
        JSONArray calls = input.getJSONArray("calls");
        for (int i = 0; i < calls.size(); i++) {
            JSONArray call = calls.getJSONArray(i);
            // Echoed first, so everything printed until the next > line belongs to this call.
            System.out.println("> " + call.toJSONString());
            String name = call.getString(0);
            if (name.equals("grant") || name.equals("deny")) {
                answerPermission(app, activity, name.equals("grant"), call.getString(1));
            } else if (name.equals("wechatReply")) {
                SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                // getIntValue gives 0 when no code follows.
                resp.errCode = call.getIntValue(1);
                FeatureMessageDispatcher.dispatchMessage(resp);
            } else if (name.equals("fsyangWeixinShare")) {
                UTSJSONObject opts = new UTSJSONObject();
                JSONObject given = call.getJSONObject(2);
                // Copies the options' top-level keys; nested values go in as fastjson objects.
                for (String key : given.keySet()) {
                    opts.set(key, given.get(key));
                }
                // Prints only the first argument of each callback.
                UTSCallback callback = args -> System.out.println(JSON.toJSONString(args[0]));
                // A static function of IndexKt named by the call's second element, taking
                // (UTSJSONObject, UTSCallback); invoke gets null because there is no receiver.
                Class.forName("uts.sdk.modules.fsyangWeixinShare.IndexKt")
                        .getMethod(call.getString(1), UTSJSONObject.class, UTSCallback.class).invoke(null, opts, callback);
            } else {
                callModule(modules.get(name), call);
            }
        }
    }

    /** Calls a @UniJSMethod by name; JS arguments are cast to the parameter types, a callback prints. */
    private void callModule(UniModule module, JSONArray call) throws Exception {
        // getMethods lists public methods, inherited ones too; the first with the called name and
        // @UniJSMethod runs. With several annotated overloads, the choice follows getMethods'
        // order, which is not specified.
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(call.getString(1)) || !method.isAnnotationPresent(UniJSMethod.class)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            // a walks the parameters and given walks the JSON arguments from index 2; a callback
            // parameter takes no JSON argument. For f(JSONObject, UniJSCallback) and ["m", "f",
            // {"x": 1}], a=0 casts element 2 and a=1 gets the printing callback.
            for (int a = 0, given = 2; a < types.length; a++) {
                if (types[a] == UniJSCallback.class) {
                    args[a] = (UniJSCallback) data -> System.out.println(JSON.toJSONString(data));
                } else {
                    // The generic parameter type lets TypeUtils convert element types too, e.g. a
                    // JSON array into a List<String>.
                    args[a] = TypeUtils.cast(call.get(given++), method.getGenericParameterTypes()[a], ParserConfig.getGlobalInstance());
                }
            }
            Object result = method.invoke(module, args);
            // Void methods print nothing; a non-void method returning null prints null.
            if (method.getReturnType() != void.class) {
                System.out.println(JSON.toJSONString(result));
            }
            return;
        }
        throw new NoSuchMethodException(call.getString(1));
    }

    /** The user's answer to the last permission request, handed to every module. */
    private void answerPermission(Application app, Activity activity, boolean grant, String permission) {
        // Only the latest request is answered.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The answer ends the page's pending request, as the framework's dispatch of it does.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        // One result per requested permission, and only the permission named in the call can be
        // granted. Requesting [A, B] and granting A gives [GRANTED, DENIED]; deny gives [DENIED,
        // DENIED].
        int[] results = new int[request.requestedPermissions.length];
        for (int p = 0; p < results.length; p++) {
            boolean granted = grant && request.requestedPermissions[p].equals(permission);
            results[p] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (granted) {
                // Granted on the application too, so later permission checks see it.
                shadowOf(app).grantPermissions(permission);
            }
        }
        // Every module gets the result, in map order, whichever one asked; telling its own request
        // apart by requestCode is left to the module.
        for (UniModule module : modules.values()) {
            module.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    /** WeChat as the OpenSDK finds it: its package, its signing certificate and its API level. */
    private static void installWeChat(Application app, int supportApi) throws Exception {
        // Reads the signature the SDK holds from its private static field, so the installed
        // package's certificate matches it.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[] { new Signature((String) cert.get(null)) };
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", supportApi);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Reads the whole asset; try-with-resources closes the stream even when reading fails.
     */
    private static byte[] readAsset(Application app) throws Exception {
        try (java.io.InputStream in = app.getAssets().open("dcloud_uniplugins.json")) {
            return in.readAllBytes();
        }
    }
}
