/*
 * Loads files stored under the res subdirectory of the base directory, opening a stream only when
 * the resolved canonical path stays inside that directory.
 */
package com.bytedance.geckox.archive;

import com.bytedance.geckox.log.GeckoLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class NormalArchiveLoader extends ArchiveLoader {

    public NormalArchiveLoader(File baseDir) {
        super(baseDir);
    }

    @Override
    public InputStream openStream(File baseDir, String filePath) throws IOException {
        // For example filePath "a/b.js" resolves to baseDir/res/a/b.js.
        File resFile = new File(baseDir, "res" + File.separator + filePath);
        // Paths whose canonical form does not lie inside baseDir's canonical path, such as
        // "../../x", end in IOException.
        if (resFile.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
            GeckoLogger.debug("gecko-debug-tag", "NormalFileLoader, file:", resFile.getAbsolutePath());
            return new FileInputStream(resFile.getCanonicalFile());
        }
        throw new IOException("file not found");
    }

    @Override
    public boolean existsIn(File baseDir, String filePath) {
        // No canonical containment check is made here; the joined path is tested as it stands.
        return new File(baseDir, "res" + File.separator + filePath).exists();
    }
}
