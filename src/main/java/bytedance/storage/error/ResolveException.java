/*
 * Checked exception with an optional message; its two-argument constructor, which joins two texts,
 * is private to this class.
 */
package bytedance.storage.error;

public class ResolveException extends Exception {
    public ResolveException() {
        super();
    }

    public ResolveException(String detail) {
        super(detail);
    }

    private ResolveException(String entry, String extra2) {
        super(entry + (extra2 == null ? "" : (" (" + extra2 + ')')));
    }
}
