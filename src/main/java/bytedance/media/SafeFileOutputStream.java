/*
 * Opens a FileOutputStream that either truncates or appends, only after the target File passes the
 * shared EventDispatcher policy's checkFile. String paths are wrapped in SafeFile first, so they
 * also pass its constructor check. Every path-based constructor ends in the (File, boolean)
 * constructor.
 */
package bytedance.media;

import bytedance.access.EventDispatcher;
import bytedance.storage.error.PathException;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class SafeFileOutputStream extends FileOutputStream {

    private static final EventDispatcher pathPolicy = EventDispatcher.getInstance();

    public SafeFileOutputStream(String file) throws PathException, FileNotFoundException {
        // Defaults to truncating; a null name becomes a null File.
        this(file != null ? new SafeFile(file) : null, false);
    }

    public SafeFileOutputStream(String file, boolean append) throws PathException, FileNotFoundException {
        this(file != null ? new SafeFile(file) : null, append);
    }

    public SafeFileOutputStream(File file) throws PathException, FileNotFoundException {
        this(pathPolicy.checkFile(file), false);
    }

    public SafeFileOutputStream(File file, boolean append) throws PathException, FileNotFoundException {
        super(pathPolicy.checkFile(file), append);
    }

    /**
     * An already open descriptor is used as it is, with no policy call.
     */
    public SafeFileOutputStream(FileDescriptor fdObj) {
        super(fdObj);
    }
}
