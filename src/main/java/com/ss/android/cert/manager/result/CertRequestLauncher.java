/*
 * Starts the two certification requests in the background. fetchConfig runs CertRequestTaskPrimary
 * and fetchReport runs CertRequestTaskSecondary, both on the shared BCThread executor. Both tasks
 * then use mainHandler to hand their CertResponse to the StepCallback.
 */
package com.ss.android.cert.manager.result;

import com.ss.android.cert.manager.callback.StepCallback;
import android.os.Handler;
import android.os.Looper;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;

public class CertRequestLauncher {
   /**
    * Bound to the main looper when the class loads, so onCertStep runs on the main thread whatever
    * worker ran the request.
    */
   final static Handler mainHandler=new Handler(Looper.getMainLooper());
   public static void fetchConfig(Map<String,String> params,StepCallback callback){
      Map wrappedParams=(Map<String,String>)ZeusTransformUtils.wrapperContextForParams(params,Map.class,"com.bytedance.minigame.transfer.plugin");
      StepCallback wrappedCallback=(StepCallback)ZeusTransformUtils.wrapperContextForParams(callback,StepCallback.class,"com.bytedance.minigame.transfer.plugin");
      // Returns at once, and the callback fires later.
      new CertRequestTaskPrimary(wrappedParams,wrappedCallback).start();
   }
   public static void fetchReport(Map<String,String> params,StepCallback callback){
      Map wrappedParams=(Map<String,String>)ZeusTransformUtils.wrapperContextForParams(params,Map.class,"com.bytedance.minigame.transfer.plugin");
      StepCallback wrappedCallback=(StepCallback)ZeusTransformUtils.wrapperContextForParams(callback,StepCallback.class,"com.bytedance.minigame.transfer.plugin");
      new CertRequestTaskSecondary(wrappedParams,wrappedCallback).start();
   }
}
