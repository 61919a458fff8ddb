/*
 * Loader variant that resolves the requested path on its own, ignoring baseDir, and only logs its
 * canonical form; openStream always returns null and existsIn always returns false.
 */
package com.bytedance.geckox.archive;

import com.bytedance.geckox.log.GeckoLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class DebugArchiveLoader extends ArchiveLoader {

    public DebugArchiveLoader(File baseDir) {
        super(baseDir);
    }

    @Override
    public InputStream openStream(File baseDir, String filePath) throws IOException {
        GeckoLogger.debug("gecko-debug-tag", "MyArchiveFileLoader, file:",
                new File(filePath).getCanonicalPath());
        return null;
    }

    @Override
    public boolean existsIn(File baseDir, String filePath) throws IOException {
        // Canonical resolution can still throw IOException.
        new File(filePath).getCanonicalPath();
        return false;
    }
}
