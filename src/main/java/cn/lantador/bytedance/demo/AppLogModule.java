/*
 * Bridges JS calls straight onto static AppLog methods for events, header info, user id, A/B
 * values and user profile operations. JSON arguments arrive as fastjson objects and are converted
 * to org.json by serialising with toString and parsing the text again, because the AppLog calls
 * here take org.json. profileIncrement, profileAppend and profileUnset reject bad input before
 * calling AppLog. profileSet and profileSetOnce still call AppLog, with null, after a failed
 * conversion. The class holds no state of its own.
 */
package cn.lantador.bytedance.demo;

import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.applog.AppLog;
import com.taobao.weex.utils.WXLogUtils;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;

public class AppLogModule extends UniModule {
    private final static String TAG = "AppLogModule";

    @UniJSMethod(uiThread = false)
    public boolean start() {
        AppLog.start();
        return true;
    }

    @UniJSMethod(uiThread = false)
    public boolean onEventV3(String event, JSONObject param ) {
        boolean r = false;
        if (!TextUtils.isEmpty(event)) {
            org.json.JSONObject params = null;
            if(param != null){
                String paramStr = param.toString();
                try {
                    params = new org.json.JSONObject(paramStr);
                } catch ( JSONException e ) {
                    WXLogUtils.eTag(TAG, e);
                }
            }
            AppLog.onEventV3(event , params);
            r = true;
	}
        return r;
    }

    @UniJSMethod(uiThread = false)
    public void setHeaderInfo( JSONObject param ) {
        if (param == null) {
            // A null argument is passed through to AppLog as a null map.
            AppLog.setHeaderInfo((HashMap) null);
        } else {
	    // Copies only top-level keys; nested values are put in as the fastjson objects they
	    // already are.
	    HashMap<String,Object> map = new HashMap<>();
	    Iterator<String> it = param.keySet().iterator();
	    while(it.hasNext() ){
        	String key = it.next();
        	Object value = param.get(key);
        	map.put(key , value);
	    }
	    AppLog.setHeaderInfo( map );
        } 
    }

    @UniJSMethod(uiThread = false)
    public void setUserUniqueId(String param) {
        AppLog.setUserUniqueID(param);
    }

    @UniJSMethod(uiThread = false)
    public String getAbSdkVersion() {
        return AppLog.getAbSdkVersion();
    }

    @UniJSMethod(uiThread = false)
    public <T> T getABTestConfigValueForKey( String key ,T value) {
        // key and value are handed to AppLog.getAbConfig, and its result comes back as the same
        // type T as the caller's value.
        return AppLog.getAbConfig(key , value);
    }

    @UniJSMethod(uiThread = false)
    public String getDeviceID() {
        return AppLog.getDid();
    }

    @UniJSMethod(uiThread = false)
    public boolean profileSet( JSONObject profileData) {
        // Starts true and turns false only when conversion fails; even then profileSet runs, with
        // null.
        boolean r = true;
	org.json.JSONObject params = null;
	if(profileData != null){
             String paramStr = profileData.toString();
	     try {
		params = new org.json.JSONObject(paramStr);
	     } catch ( JSONException e ) {
		r = false;
		WXLogUtils.eTag(TAG, e);
	     }
	}
	AppLog.profileSet( params );
        
	return r;
    }

    @UniJSMethod(uiThread = false)
    public boolean profileSetOnce( JSONObject profileData) {
        // Same flow as profileSet: a conversion error gives false, but AppLog.profileSetOnce is
        // still called with null.
        boolean r = true;
	org.json.JSONObject params = null;
	if(profileData != null){
            String paramStr = profileData.toString();
	    try {
		params = new org.json.JSONObject(paramStr);
	    } catch ( JSONException e ) {
		r = false;
		WXLogUtils.eTag(TAG, e);
	    }
	}
	AppLog.profileSetOnce( params );

	return r;
    }

    @UniJSMethod(uiThread = false)
    public boolean profileIncrement(JSONObject numProperties ) {
         // Null input returns false without any call to AppLog.
         boolean r = false;
         boolean pass = true;
         if (numProperties != null) {
             Iterator<String> iterator = numProperties.keySet().iterator();
             while (iterator.hasNext()) {
                 String key = iterator.next();
                 Object value = numProperties.get(key);
                 // Every value must be an Integer: {"coins":5} passes, while {"coins":1.5} or
                 // {"coins":"5"} fails and nothing is sent. An empty object passes and sends empty
                 // params.
                 if (!(value instanceof Integer)) {
                     pass = false;
		     break;
                 }
             }
             if (pass) {
                 String paramStr = numProperties.toString();
                 org.json.JSONObject params = null;
                 try {
                     params = new org.json.JSONObject(paramStr);
                     AppLog.profileIncrement(params);
                     r = true;//此时才为true
                 } catch (JSONException e) {
             	     WXLogUtils.eTag(TAG, e);
		 }
             }
         }
        return r;
    }

    @UniJSMethod(uiThread = false)
    public boolean profileUnset( String propertyName) {
      boolean r = false;
      // Returns false for a null or empty name without calling AppLog.
      if (!TextUtils.isEmpty(propertyName) ) {
          AppLog.profileUnset(propertyName);
          r = true;
      }
      return r;
    }

    @UniJSMethod(uiThread = false)
    public boolean profileAppend( JSONObject listProperties ) {
         boolean r = false;
         boolean pass = true;
         if (listProperties != null) {
             Iterator<String> it = listProperties.keySet().iterator();
		 // Having pass in the loop condition stops the outer scan once an inner array check fails,
		 // because that break only leaves the for loop.
		 while(it.hasNext() && pass){
			 String key = it.next();
			Object value = listProperties.get(key);
			 // Integers and strings are accepted as they are, and arrays must hold only strings.
			 // Example: {"tags":["a","b"]} passes, while {"tags":["a",1]} or {"score":1.5} sets
			 // pass to false and the method returns false. An empty array passes.
			 if(value instanceof Integer || value instanceof String){
			 } else if (value instanceof JSONArray){
			 	JSONArray arr = (JSONArray)value;
			  	for(int k = 0 ; k  < arr.size() ;k++){
				    Object element = arr.get(k); 
				    if(!(element instanceof String)){
					pass =  false;
					break;
				    }
				}
			} else {
				pass = false;
				break;
			}
		
	     }	 
	     if(pass){
	    	 String paramStr = listProperties.toString();
           	 org.json.JSONObject params = null;
           	 try {
             	     params = new org.json.JSONObject(paramStr);
             	     AppLog.profileAppend(params);
             	     r = true;
		 } catch (JSONException e) {
              	          WXLogUtils.eTag(TAG, e);
		 }
	     }
	}
	return r;
    }

    @UniJSMethod(uiThread = false)
    public boolean hasStarted() {
	return AppLog.hasStarted();
    }

    @UniJSMethod(uiThread = false)
    public String getAndroidId(){
    	// Reads the Android ID directly from system settings, without going through AppLog.
    	return Settings.Secure.getString(mUniSDKInstance.getContext().getContentResolver(),Settings.Secure.ANDROID_ID);
    }

    @UniJSMethod(uiThread = false)
    public boolean trackInited() {
	return true;
    }
}
