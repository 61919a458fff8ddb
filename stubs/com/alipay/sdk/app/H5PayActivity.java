/*
 * Stand-in for the Alipay SDK's pages behind the plug-in's stub activities (pay, auth, result,
 * entrance). The Alipay SDK and app are absent and billing is not rebuilt: a page closes at once
 * with the user's cancel (resultStatus 6001), nothing paid or authorised.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class H5PayActivity extends Activity {
    public static final String CANCELLED = "6001";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("resultStatus", CANCELLED));
        finish();
    }
}
