/*
 * Builds an explicit intent for one service component, reads a string from that service through
 * ServiceReader.read, and passes the result, which may be null, to the callback.
 */
package ms.bd.transfer;

import android.content.Context;
import android.content.Intent;

/** Reads a vendor's device identifier from its service named by component (hidden strings). */
final class RemoteServiceClient {
    private final Context context;

    RemoteServiceClient(Context context) {
        this.context = context;
    }

    public final void fetchIdentifier(DeviceInfoChecker.Callback callback) {
        Intent intent = new Intent();
        intent.setClassName(ServiceReader.hidden(), ServiceReader.hidden());
        String value = ServiceReader.read(context, intent);
        // The callback runs on the caller's thread after read returns, which can take up to ten
        // seconds; with a null callback the value is dropped.
        if (callback != null) {
            callback.onResult(value);
        }
    }
}
