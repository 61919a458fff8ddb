/*
 * Runnable that POSTs a JSON string with an API key header to a URL and reports the outcome on the
 * main thread through a callback. The constructor wraps the context, stores the request fields and
 * registers the task with the callback as its retry task. run checks connectivity, sends through
 * the shared BaseHttpClient with retry enabled, then posts onSuccess or onFail to the main looper.
 * A missing network gives code 0, and any throwable gives code 1.
 */
package com.ss.android.common.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.BaseHttpClient;
import com.ss.android.common.applog.UserProfile;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Map;

public class JsonPostTask implements Runnable {
  /**
   * Bound to the main looper, so callbacks run on the UI thread whichever thread runs this task.
   */
  private static final Handler mHandler = new Handler(Looper.getMainLooper());
  private final UserProfile.UserProfileCallback callback;
  private Context context;
  private String apiKey;
  private String url;
  private String data;

  public JsonPostTask(final String url, final String apiKey, final String data, final UserProfile.RetryCallback callback, Context context) {
    context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    this.url = url;
    this.apiKey = apiKey;
    this.data = data;
    this.callback = callback;
    this.context = ZeusTransformUtils.wrapperContext(context, "com.bytedance.minigame.transfer.plugin");
    // Runs last, so the callback receives a task whose fields are already set.
    callback.setRetryTask(this);
  }

  private void notifyFailure(final int ret) {
    mHandler.post(new Runnable() {
      public void run() {
        if (callback != null) {
          callback.onFail(ret);
        }
      }
    });
  }

  private void notifySuccess() {
    mHandler.post(new Runnable() {
      public void run() {
        callback.onSuccess();
      }
    });
  }

  public void run() {
    try {
      if (!NetworkUtils.isNetworkAvailable(context)) {
        // 0: no network available
        notifyFailure(0);
        return;
      }

      Map<String, String> headers = new HashMap<String, String>();
      headers.put("Content-Type", "application/json");
      headers.put("X-APIKEY", apiKey);

      // POST the JSON body through the shared HTTP client
      BaseHttpClient.RequestOptions requestOptions = new BaseHttpClient.RequestOptions();
      requestOptions.retryOnFailure = true;
      // Success means only that sendBody returned without throwing, because the response is not
      // examined. data.getBytes uses the platform default charset, and a null data or apiKey ends
      // in the catch with code 1.
      BaseHttpClient.getInstance().sendBody(url, data.getBytes(), headers, requestOptions);
      notifySuccess();
    } catch (Throwable t) { 
      t.printStackTrace();
      // 1: request failed
      notifyFailure(1);
    }
  }
}
