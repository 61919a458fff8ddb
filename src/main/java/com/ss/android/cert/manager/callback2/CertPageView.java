/*
 * Declares the page view that a certification flow drives. showPage, hidePage and onActivityResult
 * take the host Activity, while the JS-facing members take an ActivityCallback context.
 * Implementations are stored per app id in CertBridgeRegistry. A JsEventListener can be handed in
 * through setJsEventListener to receive dispatchEvent calls, each carrying an event type and a
 * JSONObject.
 */
package com.ss.android.cert.manager.callback2;

import android.app.Activity;
import android.content.Intent;

import com.ss.android.cert.manager.activity.ActivityCallback;

import org.json.JSONObject;

/**
 * Controls the certification page and takes its bytedcert.* calls, one member a JS method.
 */
public interface CertPageView {
   void showPage(Activity activity);
   void hidePage(Activity activity);
   /**
    * Same parameter order as Activity.onActivityResult, with the Activity added in front.
    */
   void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
   void setJsEventListener(JsEventListener listener);
   void hideLoading();
   /**
    * The only member here that returns a value.
    */
   boolean onBackPressed();
   void takeOcrPhoto(ActivityCallback context, String type, String extra);
   void takePhoto(ActivityCallback context, int w, int h, String env, boolean isHumanCheck, String title, String tip, String msg1, String msg2, boolean reflect, boolean hasOcr, boolean cuVersion, String ocrError);
   void openLiveCert(ActivityCallback context, String id, String token, boolean manual, JSONObject info, JSONObject legal, JSONObject cardFront, JSONObject cardBack, boolean hasOcr, String callback);
   void openVideoCert(ActivityCallback context, String ticket, String scene, JSONObject data);
   void trackFlowAbility(ActivityCallback context, String action);
   /**
    * The image arrives as a base64 string, and its format is given as an int rather than a name.
    */
   void uploadPhoto(ActivityCallback context, String base64Image, int format);
   void upload(ActivityCallback context, String url, String filePath, String fileName, String params);
   void doOcr(ActivityCallback context);
   void webEvent(ActivityCallback context, String event, JSONObject params);
   void manualVerify(ActivityCallback context, String bizDesc, String bizNo, String cardNo, String realName, int type);
   void preManualCheck(ActivityCallback context, String ticket, String name, String id);
   void sendLog(ActivityCallback context, String level, JSONObject message);
   void openAndClose(ActivityCallback context, JSONObject page, String delay);
   void closePage(ActivityCallback context, JSONObject params);
   void openPage(ActivityCallback context, String name, String url, String title, int index);
   void dialogShow(ActivityCallback context, int style, int count, String title, String message, String positive, String negative);
   void openLoginPage(ActivityCallback context);
   void uploadEvent(ActivityCallback context, String eventName, JSONObject params);
   void doRequest(ActivityCallback context, String url, String method, JSONObject data);
   /**
    * Unlike doRequest, the header and body arrive as strings, and the timeout is given as a long.
    */
   void fetch(ActivityCallback context, String url, String method, String header, String body, String contentType, String responseType, long timeout, boolean needCommonParams);
   void setPageLoaded(ActivityCallback context);
   void requestShowLoading(ActivityCallback context, String message);
   void requestHideLoading(ActivityCallback context);
   void openVideoRecord(ActivityCallback context, JSONObject params, String bizType, String event);
   void launchFlow(ActivityCallback context, String name, String url, String flowName, String scene, JSONObject config);
   void showToast(ActivityCallback bridgeContext, String message);
   void setCertStatus(ActivityCallback context, int certNo, int ocrNo, int errorCode);
   void canIUseNfc(ActivityCallback context);
   /**
    * NFC parameters come as a raw string, not a JSONObject, and canIUseNfc, startNfc and stopNfc
    * form the NFC group.
    */
   void startNfc(ActivityCallback context, String params);
   void stopNfc(ActivityCallback context);
   void openCnNetAuth(ActivityCallback context, int type);
   void sendEvent(ActivityCallback context, String eventName, JSONObject params);
   /**
    * Paired with removeEvtListener, and both identify the listener only by its event name.
    */
   void addEvtListener(ActivityCallback context, String eventName);
   void removeEvtListener(ActivityCallback context, String eventName);
   void switchLanguage(ActivityCallback context, String language);

   /**
    * Set through setJsEventListener, and receives each event as a type string plus a JSONObject of
    * extra data.
    */
   interface JsEventListener {
      void dispatchEvent(String eventType, JSONObject extra);
   }
}
