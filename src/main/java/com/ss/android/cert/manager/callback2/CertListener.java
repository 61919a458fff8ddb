/*
 * Declares the callbacks a certification flow uses to report its start, finish, errors, state,
 * status, progress and events. Every method takes the ActivityCallback it concerns as its first
 * argument. The overloads differ only in the extra payload they carry, such as a code, a name, a
 * count or JSONObject parameters, so a caller picks the overload that matches the data it has.
 */
package com.ss.android.cert.manager.callback2;

import com.ss.android.cert.manager.activity.ActivityCallback;

import org.json.JSONObject;

public interface CertListener {
   void reportStart(ActivityCallback activity);
   void reportStart(ActivityCallback activity,String code);
   void reportFinish(ActivityCallback activity,String message);
   void reportFinish(ActivityCallback activity);
   void reportError(ActivityCallback activity);
   void reportError(ActivityCallback activity,String code);
   /**
    * reportError, reportState and reportStatus each have this same (name, JSONObject) overload.
    */
   void reportError(ActivityCallback activity,String name,JSONObject parms);
   void reportState(ActivityCallback activity);
   void reportState(ActivityCallback activity,String code);
   void reportState(ActivityCallback activity,String name,JSONObject parms);
   void reportStatus(ActivityCallback activity);
   void reportStatus(ActivityCallback activity,String code);
   void reportStatus(ActivityCallback activity,String code,String type,JSONObject parms);
   void reportStatus(ActivityCallback activity,String name,JSONObject parms);
   /**
    * Takes the JSONObject before the string, the reverse of reportEvent(activity, String,
    * JSONObject) below, so Java tells these two apart only by argument order.
    */
   void reportEvent(ActivityCallback activity,JSONObject parms,String namam);
   void reportEvent(ActivityCallback activity,JSONObject parms,String event,String value);
   void reportEvent(ActivityCallback activity);
   void reportProgress( ActivityCallback activity, String state);
   /**
    * A call with a bare null as the second argument matches both this overload and the String one
    * below, so it does not compile without a cast.
    */
   void reportEvent(ActivityCallback activity, JSONObject jsonObject);
   void reportEvent(ActivityCallback activity, String event);
   void reportEvent(ActivityCallback activity, String event, int value);
   void reportEvent(ActivityCallback activity, String event, JSONObject params);
   void reportEvent(ActivityCallback activity, String event, String value);
   void reportEvent(ActivityCallback activity, String event, String value, JSONObject params);
   void reportEvent(ActivityCallback activity, String event, String value, String extra);
   void reportEvent(ActivityCallback activity, String event, String value, String extra, int code);
   void reportEvent(ActivityCallback activity, String event, String value, String extra, String detail);
   void reportEvent(ActivityCallback activity, String event, String value, String extra, String detail, int code);
   void reportEvent(ActivityCallback activity, String event, String value, String extra, String detail, JSONObject params) ;
   void reportEvent(ActivityCallback activityCallback,String name,String cost,String param,String code,String msg,String host,long total,boolean isSuccess);
   void reportEvent(ActivityCallback activity, int code);
   void reportEvent(ActivityCallback activity, int type, int code, int count);
   void reportEvent(ActivityCallback activity, int type, int code, String event, String value, String extra, String detail);
   void reportEvent(ActivityCallback activity, int type, int code, String event, boolean success, String value, String extra, String detail, String message, boolean cached, boolean retry, boolean finished, String mark);
   void  reportEvent(ActivityCallback activity, String path, String http_status,boolean success, JSONObject header, JSONObject parms, JSONObject result, JSONObject extra, boolean isRetry,  String mark);
}
