/*
 * Packs a SQL selection, its arguments and optional paging into the Bundle that
 * ContentResolver.query takes.
 */
package bytedance.util;

import android.content.ContentResolver;
import android.os.Bundle;

/**
 * Builds the query Bundle of ContentResolver.query (API 26+) from a selection, its arguments and
 * paging; a limit of 0 or less means no paging.
 */
public final class SelectionBuilder {
    private SelectionBuilder() {
    }

    public static Bundle build(String selection, String[] selectionArgs, int limit, int offset) {
        Bundle bundle = new Bundle();
        bundle.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        bundle.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
        // The offset is written only alongside a positive limit, so build(sel, args, 20, 40) pages
        // rows 40 to 59, while build(sel, args, 0, 40) ignores the offset.
        if (limit > 0) {
            bundle.putInt(ContentResolver.QUERY_ARG_LIMIT, limit);
            bundle.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
        }
        return bundle;
    }
}
