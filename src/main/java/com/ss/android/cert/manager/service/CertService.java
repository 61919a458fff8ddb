/*
 * Entry point for a certification flow. It offers init with a Context, startAuth with String
 * params and a StepCallback, and access to meta info and base params. isSupported comes from
 * SupportChecker.
 */
package com.ss.android.cert.manager.service;

import android.content.Context;

import com.ss.android.cert.manager.callback.StepCallback;

import java.util.Map;

import org.json.JSONObject;

public interface CertService extends SupportChecker {
    void init(Context context);

    void startAuth(Context from, Map<String, String> params, StepCallback callback);

    String getMetaInfos(Context context);

    JSONObject getBaseParams();
}
