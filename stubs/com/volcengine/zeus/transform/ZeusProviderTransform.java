/*
 * Stand-in for the Zeus plug-in framework's ZeusProviderTransform: content-provider calls that Zeus
 * routes for a plug-in are made here as plain ContentResolver calls.
 */
package com.volcengine.zeus.transform;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;

public final class ZeusProviderTransform {
    private ZeusProviderTransform() {
    }

    public static Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection,
                               String[] selectionArgs, String sortOrder, String pluginPackage) {
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    public static Cursor query(ContentResolver resolver, Uri uri, String[] projection, Bundle queryArgs,
                               CancellationSignal cancellationSignal, String pluginPackage) {
        return resolver.query(uri, projection, queryArgs, cancellationSignal);
    }

    public static Uri insert(ContentResolver resolver, Uri uri, ContentValues values, String pluginPackage) {
        return resolver.insert(uri, values);
    }

    public static Bundle call(ContentResolver resolver, Uri uri, String method, String arg, Bundle extras,
                              String pluginPackage) {
        return resolver.call(uri, method, arg, extras);
    }

    public static String getType(ContentResolver resolver, Uri uri, String pluginPackage) {
        return resolver.getType(uri);
    }

    public static void notifyChange(ContentResolver resolver, Uri uri, ContentObserver observer, String pluginPackage) {
        resolver.notifyChange(uri, observer);
    }
}
