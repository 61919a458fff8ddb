/*
 * Resolves a path under the external storage root and passes its parent and name to b_2.a; a null
 * return or any exception becomes "".
 */
package com.alipay.sdk.m.storage;

import android.os.Environment;

import com.alipay.sdk.m.ar.b_2;

import java.io.File;

/**
 * Values that the SDK keeps as files on the shared storage, so that they outlive the app's data.
 */
public final class KeepDialogConfig {

    /** The file's text, or "" when it is missing or can't be read. */
    public static String read(String path) {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), path);
            // For example, path "a/b.txt" under root R is split into parent "R/a" and name
            // "b.txt".
            String text = b_2.a(file.getParent(), file.getName());
            return text == null ? "" : text;
        } catch (Exception e) {
            return "";
        }
    }
}
