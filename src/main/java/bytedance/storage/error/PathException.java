/*
 * Checked IOException subtype for path errors.
 */
package bytedance.storage.error;

import java.io.IOException;

public class PathException extends IOException {
    public PathException() {
        super();
    }

    public PathException(String detail) {
        super(detail);
    }

    public PathException(String entry, String extra2) {
        // Joins the texts: ("/a", "x") gives "/a (x)", and a null second text gives just "/a".
        super(entry + (extra2 == null ? "" : (" (" + extra2 + ')')));
    }
}
