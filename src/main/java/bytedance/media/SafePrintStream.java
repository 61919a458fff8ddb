/*
 * PrintStream variant whose file-name and File constructors route the target through
 * EventDispatcher's checkPath or checkFile before opening it. These constructors declare
 * PathException alongside the usual open and encoding errors.
 */
package bytedance.media;

import bytedance.access.EventDispatcher;
import bytedance.storage.error.PathException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

public class SafePrintStream extends PrintStream {

    private static final EventDispatcher sanitizer = EventDispatcher.getInstance();

    /**
     * Constructors that take an OutputStream wrap it directly, and no check applies because there
     * is no path to inspect.
     */
    public SafePrintStream(OutputStream out) {
        super(out);
    }

    public SafePrintStream(OutputStream out, boolean autoFlush) {
        super(out, autoFlush);
    }

    public SafePrintStream(OutputStream out, boolean autoFlush, String enc)
            throws UnsupportedEncodingException {
        super(out, autoFlush, enc);
    }

    public SafePrintStream(String fileName)
            throws PathException, FileNotFoundException {
        // PrintStream opens the value the check returns, not fileName itself, and if the check
        // throws, no stream is created.
        super(sanitizer.checkPath(fileName));
    }

    public SafePrintStream(String fileName, String csn)
            throws PathException, FileNotFoundException, UnsupportedEncodingException {
        super(sanitizer.checkPath(fileName), csn);
    }

    public SafePrintStream(File file)
            throws PathException, FileNotFoundException {
        super(sanitizer.checkFile(file));
    }

    public SafePrintStream(File file, String csn)
            throws PathException, FileNotFoundException, UnsupportedEncodingException {
        super(sanitizer.checkFile(file), csn);
    }
}
