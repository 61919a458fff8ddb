/*
 * Serializable plugin contract: handle starts work with a callback and any extras, and the host
 * activity forwards its creation and activity results to it.
 */
package com.ss.android.cert.manager.activity;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

public interface ActivityPlugin extends Serializable {

    void handle(ActivityCallback activityCallback, Object... extra);

    void onHostCreate(Activity activity);

    /**
     * 宿主activity的回调
     */
    void onHostActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

}
