/*
 * Runs one request against the grayscale strategy path on a worker thread. It posts the resulting
 * CertResponse to the main thread, where deliverResult passes it to the callback's onCertStep.
 */
package com.ss.android.cert.manager.result;

import com.ss.android.cert.manager.callback.StepCallback;
import com.ss.android.cert.manager.constants.UrlConstant;
import com.ss.android.cert.manager.thread.BCThread;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;

final class CertRequestTaskPrimary extends BCThread {
   final Map params;
   final StepCallback callback;
   CertRequestTaskPrimary(Map<String,String> params,StepCallback callback){
      Map wrappedParams=(Map<String,String>)ZeusTransformUtils.wrapperContextForParams(params,Map.class,"com.bytedance.minigame.transfer.plugin");
      StepCallback wrappedCallback=(StepCallback)ZeusTransformUtils.wrapperContextForParams(callback,StepCallback.class,"com.bytedance.minigame.transfer.plugin");
      this.params=wrappedParams;
      this.callback=wrappedCallback;
   }
   /**
    * Overrides BCThread.run, so the task field and its exception logging are not used, and an
    * exception from the request ends this run without any callback.
    */
   @Override
   public void run(){
      String string=UrlConstant.getGrayscaleStrategyPath();
      // Blocks this worker until the request returns, sending the map given to the constructor.
      CertResponse primary=new BcHttpClient(null).request(string,null, params,null);
CertRequestLauncher.mainHandler.post(() -> deliverResult(callback,primary));
   }
   private static void deliverResult(StepCallback requestCallback,CertResponse certResponse){
      StepCallback wrappedCallback=(StepCallback)ZeusTransformUtils.wrapperContextForParams(requestCallback,StepCallback.class,"com.bytedance.minigame.transfer.plugin");
      wrappedCallback.onCertStep(certResponse);
   }
}
