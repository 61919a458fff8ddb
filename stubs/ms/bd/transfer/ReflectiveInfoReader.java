/*
 * Stands in for the security bridge's reflective call into one phone maker's identifier class.
 * The class and method names are hidden in the absent native library's strings: it answers
 * nothing (null).
 */
package ms.bd.transfer;

import android.content.Context;

final class ReflectiveInfoReader {
    ReflectiveInfoReader(Context context) {
    }

    String invokeTarget() {
        return null;
    }
}
