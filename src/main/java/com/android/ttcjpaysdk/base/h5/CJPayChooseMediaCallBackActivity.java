/*
 * start parks the request in static fields and opens this activity. onCreate launches the parked
 * intent for a result and clears it. onActivityResult hands the result to the parked listener,
 * clears that too and finishes. The fields are static and single, so only one request can be
 * pending, and a second start before the first is launched replaces it.
 */
package com.android.ttcjpaysdk.base.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.ttcjpaysdk.base.h5.bridge.ActivityResultListener;

/**
 * A see-through page that starts a media pick or capture for a page that is not the kit's own, hands
 * its result to the listener and closes.
 */
public class CJPayChooseMediaCallBackActivity extends Activity {
    private static Intent pendingIntent;
    private static int pendingRequestCode;
    private static ActivityResultListener pendingListener;

    public static void start(Activity activity, Intent intent, int requestCode, ActivityResultListener listener) {
        pendingIntent = intent;
        pendingRequestCode = requestCode;
        pendingListener = listener;
        activity.startActivity(new Intent(activity, CJPayChooseMediaCallBackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no parked intent, as when the activity is recreated after the launch, there is
        // nothing to do but close.
        if (pendingIntent == null) {
            finish();
            return;
        }
        startActivityForResult(pendingIntent, pendingRequestCode);
        pendingIntent = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultListener listener = pendingListener;
        // The listener is cleared before the call, so it is used only once.
        pendingListener = null;
        if (listener != null) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
        finish();
    }
}
