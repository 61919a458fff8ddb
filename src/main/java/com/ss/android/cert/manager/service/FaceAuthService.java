/*
 * Face and liveness entry points. Both start methods take an Activity, a String map of params and
 * a CertResultCallback. The service also hands out its ParamsEncryptor and JsonProcessor and
 * inherits isSupported.
 */
package com.ss.android.cert.manager.service;

import android.app.Activity;
import android.content.Context;

import com.ss.android.cert.manager.api.JsonProcessor;
import com.ss.android.cert.manager.api.ParamsEncryptor;
import com.ss.android.cert.manager.callback.CertResultCallback;

import java.util.Map;

public interface FaceAuthService extends SupportChecker {

    void init(Context context);

    void startFaceAuth(Activity activity, Map<String, String> params, CertResultCallback callback);

    void startLiveAuth(Activity activity, Map<String, String> params, CertResultCallback callback);

    ParamsEncryptor getParamsEncryptor();

    JsonProcessor getJsonProcessor();
}
