/*
 * FileWriter whose name and File constructors first pass the target through the shared
 * EventDispatcher's checkPath or checkFile and open whatever that returns, so a path the check
 * rejects fails before any file is opened. The FileDescriptor constructor skips the check.
 */
package bytedance.media;

import bytedance.access.EventDispatcher;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileWriter;
import java.io.IOException;

public class SafeFileWriter extends FileWriter {

    private static final EventDispatcher sanitizer = EventDispatcher.getInstance();

    public SafeFileWriter(String fileName) throws IOException {
        super(sanitizer.checkPath(fileName));
    }

    public SafeFileWriter(String fileName, boolean append) throws IOException {
        super(sanitizer.checkPath(fileName), append);
    }

    public SafeFileWriter(File file) throws IOException {
        super(sanitizer.checkFile(file));
    }

    public SafeFileWriter(File file, boolean append) throws IOException {
        super(sanitizer.checkFile(file), append);
    }

    public SafeFileWriter(FileDescriptor fd) {
        super(fd);
    }
}
