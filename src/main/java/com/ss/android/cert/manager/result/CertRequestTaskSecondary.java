/*
 * Sends params to the auth decision path off the main thread. It then uses
 * CertRequestLauncher.mainHandler to call onCertStep on the main thread with the CertResponse.
 */
package com.ss.android.cert.manager.result;

import com.ss.android.cert.manager.callback.StepCallback;
import com.ss.android.cert.manager.constants.UrlConstant;
import com.ss.android.cert.manager.thread.BCThread;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;

final class CertRequestTaskSecondary extends BCThread {
   final Map params;
   final StepCallback callback;
   CertRequestTaskSecondary(Map<String,String> params,StepCallback callback){
      Map wrappedParams=(Map<String,String>)ZeusTransformUtils.wrapperContextForParams(params,Map.class,"com.bytedance.minigame.transfer.plugin");
      StepCallback wrappedCallback=(StepCallback)ZeusTransformUtils.wrapperContextForParams(callback,StepCallback.class,"com.bytedance.minigame.transfer.plugin");
      this.params=wrappedParams;
      this.callback=wrappedCallback;
   }
   /**
    * Replaces BCThread.run entirely and catches nothing, so if the request throws, no result is
    * posted and the callback is never called.
    */
   @Override
   public void run(){
      String string=UrlConstant.getAuthDecisionPath();
      CertResponse secondary=new BcHttpClient(null).request(string,null, params,null);
      // The lambda captures callback and secondary, and deliverResult runs later on the main
      // looper after run has returned.
      CertRequestLauncher.mainHandler.post(() -> deliverResult(callback,secondary));
   }
   private static void deliverResult(StepCallback requestCallback,CertResponse certResponse){
      StepCallback wrappedCallback=(StepCallback)ZeusTransformUtils.wrapperContextForParams(requestCallback,StepCallback.class,"com.bytedance.minigame.transfer.plugin");
      wrappedCallback.onCertStep(certResponse);
   }
}
