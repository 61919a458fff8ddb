/*
 * checkPermission returns an int and can also report through ErrorListener. startFlow passes
 * string data and reports through JsonResultListener, while onActivityStart and onActivityStop
 * each take the hosting Activity.
 */
package com.ss.android.bytedcert.c;

import android.app.Activity;
import android.content.Context;

import com.ss.android.bytedcert.b.ErrorListener;
import com.ss.android.bytedcert.b.JsonResultListener;

/**
 * NFC ID-card reading service, loaded by reflection when the host bundles it.
 */
public interface CertUiController {
    int checkPermission(Context context, ErrorListener listener);

    void onActivityStart(Activity activity);

    void startFlow(Activity activity, String data, JsonResultListener listener);

    void onActivityStop(Activity activity);
}
