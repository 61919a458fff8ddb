/*
 * Stand-in for the Zeus plug-in framework's ZeusTransformUtils. In the host, Zeus rewrites these
 * calls so that a plug-in's contexts, resources and component starts go through the plug-in's
 * own class loader and resources. Here the plug-in runs as a plain app, so each helper passes its
 * argument through or makes the plain platform call; the last argument is the plug-in's package.
 */
package com.volcengine.zeus.transform;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.FileProvider;

import java.io.File;

public final class ZeusTransformUtils {
    private ZeusTransformUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T wrapperContextForParams(Object object, Class<T> type, String pluginPackage) {
        return (T) object;
    }

    @SuppressWarnings("unchecked")
    public static <T> T preCheckCast(Object object, Class<T> type, String pluginPackage) {
        return (T) object;
    }

    public static <T> T wrapperContext(T context, String pluginPackage) {
        return context;
    }

    public static Activity wrapperContext2Activity(Activity activity, String pluginPackage) {
        return activity;
    }

    public static boolean instanceOf(Object object, Class<?> type) {
        return type.isInstance(object);
    }

    public static Resources getResources(Context context, String pluginPackage) {
        return context.getResources();
    }

    public static Window getWindow(Activity activity, String pluginPackage) {
        return activity.getWindow();
    }

    public static Class<?> forName(String className, String pluginPackage) throws ClassNotFoundException {
        return Class.forName(className);
    }

    public static View inflate(LayoutInflater inflater, int layout, ViewGroup root, boolean attachToRoot, String pluginPackage) {
        return inflater.inflate(layout, root, attachToRoot);
    }

    public static View inflate(LayoutInflater inflater, int layout, ViewGroup root, String pluginPackage) {
        return inflater.inflate(layout, root);
    }

    public static int getIdentifier(Resources resources, String name, String type, String defPackage, String pluginPackage) {
        return resources.getIdentifier(name, type, defPackage);
    }

    public static void startActivity(Object context, Intent intent, String pluginPackage) {
        ((Context) context).startActivity(intent);
    }

    public static void startActivity(Object context, Intent intent, Bundle options, String pluginPackage) {
        ((Context) context).startActivity(intent, options);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, String pluginPackage) {
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(android.app.Fragment fragment, Intent intent, int requestCode, String pluginPackage) {
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options, String pluginPackage) {
        activity.startActivityForResult(intent, requestCode, options);
    }

    public static Activity getActivity(Object object, String pluginPackage) {
        if (object != null && !(object instanceof Context)) {
            // A plug-in object that holds an activity (its own getActivity()), as the transform
            // rewrote that call.
            try {
                Object held = object.getClass().getMethod("getActivity").invoke(object);
                return held instanceof Activity ? (Activity) held : null;
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        Object current = object;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    public static void setResult(Activity activity, int resultCode, Intent data, String pluginPackage) {
        activity.setResult(resultCode, data);
    }

    public static boolean bindService(Context context, Intent intent, ServiceConnection connection, int flags, String pluginPackage) {
        return context.bindService(intent, connection, flags);
    }

    public static void unbindService(Context context, ServiceConnection connection, String pluginPackage) {
        context.unbindService(connection);
    }

    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, String pluginPackage) {
        return context.registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver, String pluginPackage) {
        context.unregisterReceiver(receiver);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode, String pluginPackage) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static Uri getUriForFile(Context context, String authority, File file, String pluginPackage) {
        return FileProvider.getUriForFile(context, authority, file);
    }
}
