/*
 * Stands in for the security SDK's build tag, which its init hands to the absent native library;
 * the tag is hidden: it answers nothing (null).
 */
package ms.bd.transfer;

public final class TagHolder {
    private TagHolder() {
    }

    public static String getTag() {
        return null;
    }
}
