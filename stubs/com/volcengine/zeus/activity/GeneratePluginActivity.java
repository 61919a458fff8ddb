/*
 * Stand-in for the Zeus plug-in framework's GeneratePluginActivity: a plain Activity base class.
 */
package com.volcengine.zeus.activity;

import android.app.Activity;

public class GeneratePluginActivity extends Activity {
}
