// Stand-in for ByteDance's AppLog game-event helper, which no registry here serves. A real app
// gets the real SDK. It turns each call into an AppLog event whose params are its arguments.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class GameReportHelper {
    public static void onEventRegister(String type, boolean success) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("type", type);
        params.put("success", success);
        AppLog.onEventV3("register", new JSONObject(params));
    }

    public static void onEventPurchase(String productName, String productID, String currency, int amount,
            String callbackUrl, String unlimitedInfo, boolean success, int quantity) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("productName", productName);
        params.put("productID", productID);
        params.put("currency", currency);
        params.put("amount", amount);
        params.put("callbackUrl", callbackUrl);
        params.put("unlimitedInfo", unlimitedInfo);
        params.put("success", success);
        params.put("quantity", quantity);
        AppLog.onEventV3("purchase", new JSONObject(params));
    }
}
