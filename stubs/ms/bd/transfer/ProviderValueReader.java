/*
 * Stands in for the security bridge's reader of one phone maker's device identifier provider. The
 * provider's address is hidden in the absent native library's strings: it answers nothing (null).
 */
package ms.bd.transfer;

import android.content.Context;

final class ProviderValueReader {
    ProviderValueReader(Context context) {
    }

    String queryValue() {
        return null;
    }
}
