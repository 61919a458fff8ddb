/*
 * Stand-in for the Zeus plug-in framework's PluginBroadcastReceiver: a plain receiver base class.
 */
package com.volcengine.zeus.receiver;

import android.content.BroadcastReceiver;

public abstract class PluginBroadcastReceiver extends BroadcastReceiver {
}
