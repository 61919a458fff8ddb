/*
 * Stand-in for the Zeus plug-in framework's ZeusApplication, which the host's plug-in loader
 * creates for a plug-in. Zeus itself is not available here; this is a plain Application base.
 */
package com.volcengine.zeus;

import android.app.Application;
import android.content.Context;

public class ZeusApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
