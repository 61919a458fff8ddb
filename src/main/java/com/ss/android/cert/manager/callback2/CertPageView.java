package com.ss.android.cert.manager.callback2;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Also a CertListener, so one registered object both controls the page and receives every report.
 */
public interface CertPageView extends CertListener {
   void showPage(Activity activity);
   void hidePage(Activity activity);
   void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
   void reportEvent(JsEventListener listener);
   void hideLoading();
   boolean onBackPressed();

   interface JsEventListener {
      void dispatchEvent(String eventType, JSONObject extra);
   }
}
