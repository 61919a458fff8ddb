/*
 * Static helper for removing a whole file tree.
 */
package com.bytedance.geckox.utils;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /** Deletes the file, or the directory with all it holds. */
    public static void delete(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file, so the loop is skipped. Children go first because
        // a non-empty directory won't delete.
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
