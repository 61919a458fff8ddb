/*
 * Opens a FileReader only after its target passes the shared EventDispatcher policy: names go
 * through checkPath and File objects go through checkFile.
 */
package bytedance.media;

import bytedance.access.EventDispatcher;
import bytedance.storage.error.PathException;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileReader;

public class SafeFileReader extends FileReader {

    private static final EventDispatcher pathPolicy = EventDispatcher.getInstance();

    public SafeFileReader(String fileName) throws PathException, FileNotFoundException {
        super(pathPolicy.checkPath(fileName));
    }

    public SafeFileReader(File file) throws PathException, FileNotFoundException {
        super(pathPolicy.checkFile(file));
    }

    /**
     * An already open descriptor is read as it is, with no policy call.
     */
    public SafeFileReader(FileDescriptor fd) {
        super(fd);
    }
}
