/*
 * Stands in for the security bridge's reader of one phone maker's device identifier service. The
 * service's name and interface are hidden in the absent native library's strings: it reads
 * nothing and never calls back.
 */
package ms.bd.transfer;

import android.content.Context;

final class ServiceReader {
    ServiceReader(Context context) {
    }

    void query(DeviceInfoChecker.Callback callback) {
    }
}
