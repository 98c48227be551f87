/*
 * Shares a local file to a WeChat chat session through the WeChat open SDK and reports the outcome
 * through a callback. wxShareFile saves the callback in shared top-level state, creates the API
 * object, checks that the app is installed and the file exists, and passes the file either as a
 * FileProvider URI or as a raw path. It then sends the request and registers the shared listener,
 * which later delivers the response. Failures are reported at once: code 404 for a missing file
 * and 500 when the app is unavailable. wxShareFileByJs adapts a UTSCallback to this flow.
 */
package uts.sdk.modules.fsyangWeixinShare

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.content.FileProvider

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXFileObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.dcloud.common.DHInterface.FeatureMessageDispatcher
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

import java.io.File

/**
 * Holds the API object from the latest wxShareFile call; checkVersionValid reads it and needs it
 * to be non-null.
 */
@UTSAndroid.keep
var api: IWXAPI? = null

/**
 * Read by WxMessageListener when a response arrives; each call overwrites it, so only the latest
 * caller receives the response.
 */
@UTSAndroid.keep
var myCallback: (res: Any) -> Unit =  fun(res: Any) {}

/**
 * A single shared instance, so registering and unregistering refer to the same object.
 */
@UTSAndroid.keep
val msgDispatcher: WxMessageListener = WxMessageListener();

@UTSAndroid.keep
fun wxShareFile(opts: UTSJSONObject, callback: (res: Any) -> Unit){
  myCallback = callback;
  val context: Context = UTSAndroid.getAppContext()!!;
  val packageName: String = context.getPackageName()

  // Each cast throws if the key is absent or not a String.
  val filePath = opts["filePath"] as String
  val appId = opts["appId"] as String

  api = WXAPIFactory.createWXAPI(UTSAndroid.uniActivity!!, appId);

  if(api != null){
    if(api!!.isWXAppInstalled()){
      // 分享文件
      val msg: WXMediaMessage = WXMediaMessage();

      var msgObj: WXFileObject = WXFileObject();
      var file: File = File(filePath);
      if (!file.exists()) {
        // 文件不存在
        callback(object : UTSJSONObject() {
          var code: Number = 404
          var msg = "文件不存在"
        });
        return;
      }
      // A content URI is used only when both checks pass; otherwise the plain path is sent.
      if (checkVersionValid() && checkAndroidNotBelowN()) {
        // 微信版本高且安装版本高，需要授权文件的读权限
        val uriForFile: Uri = FileProvider.getUriForFile(context, packageName+".dc.fileprovider", file)
        // Lets the "com.tencent.mm" package read this URI.
        context.grantUriPermission("com.tencent.mm", uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        msgObj.filePath = uriForFile.toString()
      } else {
        msgObj.filePath = filePath;
      }

      msg.mediaObject = msgObj;
      msg.title = file.getName();
      val req: SendMessageToWX.Req = SendMessageToWX.Req();
      req.transaction = System.currentTimeMillis().toString();
      req.message = msg;
      req.scene = SendMessageToWX.Req.WXSceneSession;
      api!!.sendReq(req);
      // Registered after sendReq; the listener removes itself on the first BaseResp.
      FeatureMessageDispatcher.registerListener(msgDispatcher);
      return;
    }
  }
  // Reached when api is null or the app is not installed.
  callback(object : UTSJSONObject() {
    var code: Number = 500
    var msg = "微信未安装"
  });
};

// 微信支持的API版本是否不低于654314752
fun checkVersionValid():Boolean {
	// Valid only after wxShareFile has assigned api.
	return api!!.wxAppSupportAPI >= 654314752;
};
// 系统版本是否不低于Build.VERSION_CODES.N
fun checkAndroidNotBelowN(): Boolean {
	return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;
};

@UTSAndroid.keep
fun wxShareFileByJs(opts: UTSJSONObject, callback: UTSCallback){
  wxShareFile(opts) { res ->
		callback.invoke(res)
	};
};
