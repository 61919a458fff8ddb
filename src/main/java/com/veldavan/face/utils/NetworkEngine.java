/*
 * Copies a URI's query parameters into a Bundle as string extras, either a fresh Bundle or one
 * that already holds extras, which win on any clash.
 */
package com.veldavan.face.utils;

import android.net.Uri;
import android.os.Bundle;

/**
 * Turns a launching URI's query parameters into intent extras.
 */
public class NetworkEngine {

    public static Bundle bundleFromUri(Uri uri) {
        return mergeUriParams(new Bundle(), uri);
    }

    /** The URI's parameters are added to the bundle; extras already there stay. */
    public static Bundle mergeUriParams(Bundle bundle, Uri uri) {
        // getQueryParameterNames throws on opaque URIs such as mailto:, so those are skipped along
        // with null.
        if (uri != null && uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                // For example, extras {a=1} plus "?a=2&b=3" give {a=1, b=3}.
                if (!bundle.containsKey(name)) {
                    bundle.putString(name, uri.getQueryParameter(name));
                }
            }
        }
        return bundle;
    }
}
