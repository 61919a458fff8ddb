/*
 * Opens a FileInputStream only after the target passes the shared EventDispatcher policy. A string
 * path is first turned into a SafeFile, which runs the path check, and the resulting File is then
 * handed to checkFile.
 */
package bytedance.media;

import bytedance.access.EventDispatcher;
import bytedance.storage.error.PathException;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class SafeFileInputStream extends FileInputStream {

    private static final EventDispatcher pathPolicy = EventDispatcher.getInstance();

    public SafeFileInputStream(String file) throws PathException, FileNotFoundException {
        // A null name is forwarded as a null File instead of being wrapped.
        this(file != null ? new SafeFile(file) : null);
    }

    public SafeFileInputStream(File file) throws PathException, FileNotFoundException {
        super(pathPolicy.checkFile(file));
    }

    /**
     * An already open descriptor is used as it is, with no policy call.
     */
    public SafeFileInputStream(FileDescriptor fdObj) {
        super(fdObj);
    }
}
