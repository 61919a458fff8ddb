/*
 * Base for loaders that read files relative to a fixed base directory: the final open and exists
 * methods pass that directory to the subclass hooks openStream and existsIn.
 */
package com.bytedance.geckox.archive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public abstract class ArchiveLoader {
    private File baseDir;

    public ArchiveLoader(File baseDir) {
        this.baseDir = baseDir;
    }

    public final InputStream open(String filePath) throws IOException {
        return openStream(baseDir, filePath);
    }

    public final boolean exists(String filePath) throws IOException {
        return existsIn(baseDir, filePath);
    }

    public abstract InputStream openStream(File baseDir, String filePath) throws IOException;

    public abstract boolean existsIn(File baseDir, String filePath) throws IOException;
}
