/*
 * Checked exception with an optional message; its two-argument constructor, which joins two texts,
 * is private to this class.
 */
package bytedance.storage.error;

public class ValidationException extends Exception {
    public ValidationException() {
        super();
    }

    public ValidationException(String detail) {
        super(detail);
    }

    private ValidationException(String entry, String extra2) {
        super(entry + (extra2 == null ? "" : (" (" + extra2 + ')')));
    }
}
