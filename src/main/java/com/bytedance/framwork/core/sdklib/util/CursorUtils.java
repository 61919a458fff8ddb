/*
 * Closes a cursor if it is non-null and still open, and ignores any exception thrown while
 * checking or closing it.
 */
package com.bytedance.framwork.core.sdklib.util;

import android.database.Cursor;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class CursorUtils {
    public static void closeCursor(Cursor cursor) {
        Cursor cursor2 = (Cursor) ZeusTransformUtils.wrapperContextForParams(cursor, Cursor.class, "com.bytedance.minigame.transfer.plugin");
        if (cursor2 != null) {
            try {
                if (!cursor2.isClosed()) {
                    cursor2.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
