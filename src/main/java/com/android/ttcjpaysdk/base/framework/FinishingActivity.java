/*
 * Activity that closes itself at once: finish is requested in onCreate, before the superclass
 * setup runs.
 */
package com.android.ttcjpaysdk.base.framework;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class FinishingActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        finish();
        super.onCreate(savedInstanceState);
    }
}
