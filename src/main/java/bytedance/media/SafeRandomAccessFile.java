/*
 * RandomAccessFile whose two constructors both end in checkFile, so the name-based form is checked
 * the same way as the File form.
 */
package bytedance.media;

import bytedance.access.EventDispatcher;
import bytedance.storage.error.PathException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

public class SafeRandomAccessFile extends RandomAccessFile {

    private static final EventDispatcher sanitizer = EventDispatcher.getInstance();

    public SafeRandomAccessFile(String name, String mode)
            throws PathException, FileNotFoundException {
        // A non-null name becomes a SafeFile and goes through the File constructor, while a null
        // name is passed on as a null File.
        this(((name != null) ? new SafeFile(name) : null), mode);
    }

    public SafeRandomAccessFile(File file, String mode)
            throws PathException, FileNotFoundException {
        super(sanitizer.checkFile(file), mode);
    }
}
