/*
 * Queries a content provider at a dispatched URI and hands the first row's string column to a
 * DeviceInfoChecker.Callback. queryAndDeliver first looks up a package with exceptions ignored. It
 * then runs the query through ZeusProviderTransform, extracts the value with readFirstString, and
 * closes the cursor in a finally block.
 */
package ms.bd.transfer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bytedance.mobsec.matrix.MatrixDispatcher;
import com.volcengine.zeus.transform.ZeusProviderTransform;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public final class ProviderReader {
    private final Context context;

    public ProviderReader(Context context) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        this.context = ZeusTransformUtils.wrapperContext(wrappedContext, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Returns null for a null or closed cursor. Otherwise it moves to the first row and returns
     * the string in a dispatched column, or null when getColumnIndex reports -1 for a missing
     * column.
     */
    private static String readFirstString(Cursor cursor) {
        Cursor wrappedCursor = (Cursor) ZeusTransformUtils.wrapperContextForParams(cursor, Cursor.class, "com.bytedance.minigame.transfer.plugin");
        if (wrappedCursor == null || wrappedCursor.isClosed()) {
            return null;
        } else {
            wrappedCursor.moveToFirst();

            String result = null;
            int i = wrappedCursor.getColumnIndex((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                            new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));
            if (i >= 0) {
                // On an empty cursor, moveToFirst returns false and getString throws. The catch in
                // queryAndDeliver absorbs that, so no callback is made.
                result = wrappedCursor.getString(i);
            }

            i = wrappedCursor.getColumnIndex((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                            new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));
            if (i > 0) {
                wrappedCursor.getInt(i);
            }

            i = wrappedCursor.getColumnIndex((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                            new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));
            if (i > 0) {
                wrappedCursor.getLong(i);
            }

            return result;
        }
    }

    public final void queryAndDeliver(final DeviceInfoChecker.Callback callback) {
        DeviceInfoChecker.Callback wrappedCallback = (DeviceInfoChecker.Callback) ZeusTransformUtils.wrapperContextForParams(callback, DeviceInfoChecker.Callback.class, "com.bytedance.minigame.transfer.plugin");
        try {
            // Exceptions from this package lookup, such as for a missing package, are swallowed,
            // so the query below runs either way.
            context.getPackageManager().getPackageInfo((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                            new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"), 0);
        } catch (Exception ignored) {
        }

        final Uri uri = Uri.parse((String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                        new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin"));
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();

        try {
            // Passes a one-element array holding a dispatched string, and null for the other query
            // arguments.
            cursor = ZeusProviderTransform.query(contentResolver, uri, null, null, new String[]{
                    (String) ZeusTransformUtils.preCheckCast(MatrixDispatcher.dispatch(16777217, 0, 0L, "",
                            new byte[]{}), String.class, "com.bytedance.minigame.transfer.plugin")}, null, "com.bytedance.minigame.transfer.plugin");
            final String value = readFirstString(cursor);
            // Reached only when the query and the read finish without throwing; with a null
            // cursor, the callback receives null.
            if (wrappedCallback != null) {
                wrappedCallback.onResult(value);
            }
        } catch (Throwable ignored) {
        } finally {
            // Closing in finally releases the cursor even when reading or the callback throws.
            if (cursor != null) {
                cursor.close();
            }
        }

    }
}
