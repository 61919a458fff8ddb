/*
 * PrintWriter variant that splits its constructors the same way: the Writer and OutputStream forms
 * pass straight to PrintWriter, while the file-name and File forms first go through
 * EventDispatcher's checkPath or checkFile.
 */
package bytedance.media;

import bytedance.access.EventDispatcher;
import bytedance.storage.error.PathException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public class SafePrintWriter extends PrintWriter {

    /**
     * Shared instance fetched once when the class loads, and every checked constructor uses it.
     */
    private static final EventDispatcher sanitizer = EventDispatcher.getInstance();

    public SafePrintWriter(Writer out) {
        super(out);
    }

    public SafePrintWriter(Writer out, boolean autoFlush) {
        super(out, autoFlush);
    }

    public SafePrintWriter(OutputStream out) {
        super(out);
    }

    public SafePrintWriter(OutputStream out, boolean autoFlush) {
        super(out, autoFlush);
    }

    public SafePrintWriter(String fileName)
            throws PathException, FileNotFoundException {
        super(sanitizer.checkPath(fileName));
    }

    public SafePrintWriter(String fileName, String csn)
            throws PathException, FileNotFoundException, UnsupportedEncodingException {
        // The check runs before PrintWriter reads the charset name csn, so a rejected path is
        // reported before an unsupported encoding.
        super(sanitizer.checkPath(fileName), csn);
    }

    public SafePrintWriter(File file)
            throws PathException, FileNotFoundException {
        super(sanitizer.checkFile(file));
    }

    public SafePrintWriter(File file, String csn)
            throws PathException, FileNotFoundException, UnsupportedEncodingException {
        super(sanitizer.checkFile(file), csn);
    }
}
