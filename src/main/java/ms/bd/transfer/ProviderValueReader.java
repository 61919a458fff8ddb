/*
 * Queries a content provider and returns one column of its first row as a string, or null whenever
 * anything along the way is missing or fails.
 */
package ms.bd.transfer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** Reads a vendor's device identifier from its content provider (uri and column are hidden strings). */
final class ProviderValueReader {
    private final Context context;

    ProviderValueReader(Context context) {
        this.context = context;
    }

    public final String queryValue() {
        Cursor cursor = null;
        try {
            // Each hidden() call yields one string: this one is parsed as the provider URI, and a
            // second call below gives the column name.
            cursor = context.getContentResolver().query(Uri.parse(ServiceReader.hidden()), null, null, null, null);
            // A missing provider or an empty result gives null, and only the first row is ever
            // read.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int column = cursor.getColumnIndex(ServiceReader.hidden());
            // getColumnIndex returns -1 for an unknown column, which maps to null rather than an
            // error.
            return column >= 0 ? cursor.getString(column) : null;
        } catch (Throwable ignored) {
            return null;
        } finally {
            // The cursor is closed on every path, including the early returns above.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
