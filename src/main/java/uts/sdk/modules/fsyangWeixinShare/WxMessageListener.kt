/*
 * Waits for the SDK response to a share request. The first BaseResp is passed to the saved
 * callback with code 200, and then the shared listener unregisters itself.
 */
package uts.sdk.modules.fsyangWeixinShare

import com.tencent.mm.opensdk.modelbase.BaseResp

import io.dcloud.common.DHInterface.FeatureMessageDispatcher
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject

@UTSAndroid.keep
open class WxMessageListener : FeatureMessageDispatcher.MessageListener {

	override fun onReceiver(msg: Any) {
		// Any other message is ignored, and the listener stays registered.
		if (msg is BaseResp) {
			val resp = msg
			myCallback(object : UTSJSONObject() {
				var code: Number = 200
				var msg: BaseResp = resp
			});
			FeatureMessageDispatcher.unregisterListener(msgDispatcher);
		}
	}
};
